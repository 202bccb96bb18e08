package cn.cmgame.billing.api;

/** Sets the billing stand-in to answer paid or unpaid; only the tests hold this. */
public class Paid {

	public static void set(boolean paid) {
		GameInterface.paid = paid;
	}
}
