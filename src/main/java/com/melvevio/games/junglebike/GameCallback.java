/*
 * Lets game code ask its host for numbered actions, analytics events and screen views without
 * touching Android types.
 */
package com.melvevio.games.junglebike;

/**
 * What the game asks of its Android host. JungleBikeActivity implements it and hands it to
 * JungleBike; the codes of sendMessage are listed there.
 */
public interface GameCallback {
	void sendMessage(int message);

	void sendEvent(String label);

	void trackScreen(String name);
}
