/* Stand-in for the AdColony SDK, which is not rebuilt here: see AdColony. */
package com.adcolony.sdk;

public class AdColonyZone {
}
