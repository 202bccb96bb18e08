/* Stand-in for the billing library's native part, libmegjb.so: CmgameApplication loads it at start,
   and nothing in the game calls into it. */
