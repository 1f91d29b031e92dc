package com.zendavel.mobile.qrmplus.activity;

import com.lanmetro.base.ui.activity.region.QBU_RegionSettingActivity;

/**
 * The region screen under the name the settings page starts; the screen is QBU_RegionSettingActivity.
 */
public class RegionSettingActivity extends QBU_RegionSettingActivity {
}
