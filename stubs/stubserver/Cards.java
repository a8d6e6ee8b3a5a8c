// Stand-in for the app's backend: a fixed set of printed cards (recharge or prepaid), each with
// the password under its scratch strip and a value, each usable once. CoinApi and LegacyApi keep
// one set each and use it under their own lock; the unused ones are what a card seller would hand out.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Cards {

    static final class Card {
        final String number;
        final String password;
        final int value;
        Long usedBy;

        Card(String number, String password, int value) {
            this.number = number;
            this.password = password;
            this.value = value;
        }
    }

    private final Map<String, Card> cards = new LinkedHashMap<>();
    /** The name under which the unused list shows a card's value. */
    private final String valueName;

    Cards(String valueName) {
        this.valueName = valueName;
    }

    void add(String number, String password, int value) {
        cards.put(number, new Card(number, password, value));
    }

    /** The card with this number whose password matches, used or not; null for anything else. */
    Card find(String number, String password) {
        Card card = number == null ? null : cards.get(number.trim());
        return card == null || password == null || !card.password.equals(password.trim()) ? null : card;
    }

    List<Map<String, Object>> unused() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Card card : cards.values()) {
            if (card.usedBy == null) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("cardNumber", card.number);
                m.put("password", card.password);
                m.put(valueName, card.value);
                list.add(m);
            }
        }
        return list;
    }
}
