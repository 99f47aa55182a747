// Stand-in for the AdBuddiz SDK's errors (no registry here serves it).
package com.purplebrain.adbuddiz.sdk;

/**
 * Only the no-cached-ad error exists here.
 */
public enum AdBuddizError {
	NO_AD_CACHED
}
