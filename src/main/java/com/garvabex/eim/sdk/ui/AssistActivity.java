/*
 * An Activity subclass with no behaviour of its own.
 */
package com.garvabex.eim.sdk.ui;

import android.app.Activity;

public class AssistActivity extends Activity {
}
