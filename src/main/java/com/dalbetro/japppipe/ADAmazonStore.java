package com.dalbetro.japppipe;

/**
 * The Amazon store that native code registers with ADMainActivity.registerAmazonStore.
 */
public class ADAmazonStore {
}
