package com.app.partybuilding.activity;

import android.support.v4.app.FragmentActivity;

/**
 * The base of every screen; a support FragmentActivity so MainActivity can hold support fragments.
 */
public class BaseActivity extends FragmentActivity {
}
