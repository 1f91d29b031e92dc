/*
 * Pairs a server entry with a selection flag for one child row under a NAS group.
 */
package com.zendavel.mobile.qrmplus.model;

import com.lanmetro.common.library.datastruct.QCL_Server;

public class NasHeaderChildItem {
    public QCL_Server server;
    public boolean isSelected;
}
