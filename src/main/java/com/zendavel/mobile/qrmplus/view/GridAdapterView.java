/*
 * Callback that lets a grid adapter hand an IPMI view holder, its position, and maps from item
 * type to image id and to key back to the host for rendering.
 */
package com.zendavel.mobile.qrmplus.view;

import com.zendavel.mobile.qrmplus.adapter.GridAdapter;

import java.util.Map;

public interface GridAdapterView {
    void postIpmiStatus(GridAdapter.IpmiMonitorGridViewHolder holder, int position, Map<String, Integer> itemTypeAndImg, Map<String, String> itemTypeToKey);
}
