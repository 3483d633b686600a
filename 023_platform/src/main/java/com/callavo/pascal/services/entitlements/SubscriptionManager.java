package com.callavo.pascal.services.entitlements;

/**
 * The service of the user's subscriptions; the bundles that fetch it use none of its members yet.
 */
public class SubscriptionManager {
}
