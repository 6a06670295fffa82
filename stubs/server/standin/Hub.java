// Plain stand-in for the game's server (not a rebuild of it): the hub (gamepick). Entering (13),
// going back to character select (03 02), and the pushes that follow entering.
package standin;

final class Hub {
	static void register() {
		GameServer.HANDLERS.put(0x13, Hub::enter);
		GameServer.HANDLERS.put(0x03, Hub::back);
	}

	/** 13: no reply. */
	static void enter(Session s, In in) {
	}

	/** 03 02 -> 03 02 01; the character is no longer played. */
	static void back(Session s, In in) {
		if (in.u8() != 2)
			return;
		leave(s);
		s.send(new Pkt(3, 2, 1));
	}

	/** The session stops playing its character. */
	static void leave(Session s) {
		s.player = null;
	}
}
