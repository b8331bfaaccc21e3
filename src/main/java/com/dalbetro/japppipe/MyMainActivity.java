/*
 * Gives the parent activity its AdMob and Amazon ad app keys, and loads the native "mygame"
 * library once when the class is initialized.
 */
package com.dalbetro.japppipe;

public class MyMainActivity extends ADMainActivity {

    public String adMobAppKey() {
        return "YOUR_ADMOB_APP_KEY";
    }

    @Override
    protected String amazonAdAppKey() {
        return "YOUR_AMAZON_AD_APP_KEY";
    }

    static {
        System.loadLibrary( "mygame" );
    }
}
