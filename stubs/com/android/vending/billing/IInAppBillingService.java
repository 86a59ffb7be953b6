// Stand-in for Google Play's in-app billing service interface, which no registry serves. The app only
// holds a field of this type; nothing here bills.
package com.android.vending.billing;

public interface IInAppBillingService {
}
