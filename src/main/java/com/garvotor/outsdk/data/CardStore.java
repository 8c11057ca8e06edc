package com.garvotor.outsdk.data;

import com.garvotor.outsdk.pay.model.BankCard;

import java.util.ArrayList;

/** The bank cards bound by quick pay in this session, newest first. */
public final class CardStore {
	private static final ArrayList cards = new ArrayList();

	public static ArrayList getCards() {
		// Returns a copy, so callers cannot change the store.
		return new ArrayList(cards);
	}

	public static void add(BankCard card) {
		// Walks backwards so that removing an entry does not skip the next one; every card with
		// the same id is dropped before the new card goes first.
		for (int i = cards.size() - 1; i >= 0; i--) {
			if (((BankCard) cards.get(i)).id.equals(card.id)) {
				cards.remove(i);
			}
		}
		cards.add(0, card);
	}
}
