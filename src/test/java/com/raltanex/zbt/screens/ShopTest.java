/*
 * Opens the shop from the menu and taps its four rows, paid and unpaid, checking what each bills
 * and grants.
 */
package com.raltanex.zbt.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.raltanex.zbt.game.ZhaoBuTong;
import com.raltanex.zbt.util.Constant;

import cn.cmgame.billing.api.Paid;

import org.junit.Test;

public class ShopTest extends OnPhone {

	private void openShop() throws Exception {
		tapWorld480(756, 419);
		phone.await(0.5f);
		assertEquals("shopScreen", phone.screen());
	}

	/** Rows 1 to 4, from the top. */
	private void tapRow(int row) {
		// Rows are 37 world units apart: row 1 at y 293, row 4 at y 182.
		tapWorld480(605, 330 - 37 * row);
	}

	@Test
	public void unpaidRowsAskForTheirOwnItemsAndGrantNothing() throws Exception {
		openShop();
		for (int row = 1; row <= 4; row++) {
			tapRow(row);
			assertEquals(row, ZhaoBuTong.buyType);
		}
		assertEquals("[bill item 0: unpaid, bill item 1: unpaid, bill item 2: unpaid, bill item 3: unpaid]",
				billing().toString());
		assertFalse(Constant.isBuy);
		assertEquals(100, Constant.TipsNum);
		// The close button; a second open and close must then hold the same textures and shaders.
		tapWorld480(745, 45);
		assertEquals("menuScreen", phone.screen());
		String held = held();
		openShop();
		tapWorld480(745, 45);
		assertEquals(held, held());
	}

	@Test
	public void paidRowOneIsBoughtOnceAndPaidPacksAddTips() throws Exception {
		Paid.set(true);
		openShop();
		tapRow(1);
		// The second tap on row 1 must not bill again: the log below holds item 0 once.
		tapRow(1);
		assertTrue(Constant.isBuy);
		assertSame(field(ShopScreen.class, "boughtDrawable"), ShopScreen.buyBut1.getDrawable());
		for (int row = 2; row <= 4; row++) {
			tapRow(row);
		}
		assertEquals("[bill item 0: paid, bill item 1: paid, bill item 2: paid, bill item 3: paid]",
				billing().toString());
		// 100 plus the three packs, 10, 30 and 60, gives 200, saved as well.
		assertEquals(200, Constant.TipsNum);
		assertEquals(200, savedTips());
	}
}
