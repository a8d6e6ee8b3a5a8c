// Stand-in for the app's backend: the HM-coin (慧盟币) account of each user — balance, bill and pay
// password — kept in memory. Shared by the areas that pay or refund with coins (CoinApi owns it).
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Coins {

    /** How long an SMS-confirmed reset lets the pay password be replaced without the old one. */
    static final long RESET_MILLIS = 10 * 60 * 1000;

    /** One line of the coin bill (HMBillsResponse.ListBean). */
    public static final class Entry {
        public final String title;
        public final boolean income;
        public final int amount;
        public final String time;

        Entry(String title, boolean income, int amount) {
            this.title = title;
            this.income = income;
            this.amount = amount;
            this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        }
    }

    private static final class Account {
        int balance;
        String passwordHash;
        long resetUntil;
        final List<Entry> bill = new ArrayList<>();
    }

    private static final Map<Long, Account> ACCOUNTS = new HashMap<>();

    private Coins() {
    }

    private static Account of(AccountApi.Account user) {
        Account account = ACCOUNTS.get(user.id);
        if (account == null) {
            account = new Account();
            ACCOUNTS.put(user.id, account);
        }
        return account;
    }

    public static synchronized int balance(AccountApi.Account user) {
        return of(user).balance;
    }

    /** The bill, newest first. */
    public static synchronized List<Entry> bill(AccountApi.Account user) {
        List<Entry> bill = new ArrayList<>(of(user).bill);
        Collections.reverse(bill);
        return bill;
    }

    /** Adds coins (a recharge, a card, a refund) and writes the bill line. */
    public static synchronized void credit(AccountApi.Account user, int amount, String title) {
        if (amount <= 0) {
            throw new IllegalArgumentException("amount " + amount);
        }
        Account account = of(user);
        account.balance += amount;
        account.bill.add(new Entry(title, true, amount));
    }

    /** Takes coins for a payment; false (and nothing taken) when the balance is short. */
    public static synchronized boolean debit(AccountApi.Account user, int amount, String title) {
        if (amount <= 0) {
            throw new IllegalArgumentException("amount " + amount);
        }
        Account account = of(user);
        if (account.balance < amount) {
            return false;
        }
        account.balance -= amount;
        account.bill.add(new Entry(title, false, amount));
        return true;
    }

    /** Takes coins only when the pay password is right; false when it is wrong or the balance is short. */
    public static synchronized boolean pay(AccountApi.Account user, int amount, String password, String title) {
        return checkPassword(user, password) && debit(user, amount, title);
    }

    public static synchronized boolean hasPassword(AccountApi.Account user) {
        return of(user).passwordHash != null;
    }

    /** True when the pay password is set and this is it. */
    public static synchronized boolean checkPassword(AccountApi.Account user, String password) {
        String hash = of(user).passwordHash;
        return hash != null && password != null && hash.equals(hash(user, password));
    }

    /** True while an SMS-confirmed reset is open (see confirmReset). */
    public static synchronized boolean resetOpen(AccountApi.Account user) {
        return of(user).resetUntil > System.currentTimeMillis();
    }

    /** The owner proved the phone by SMS: for a while the pay password may be replaced without the old one. */
    public static synchronized void confirmReset(AccountApi.Account user) {
        of(user).resetUntil = System.currentTimeMillis() + RESET_MILLIS;
    }

    /**
     * Sets the pay password (six digits). A password already set is replaced only with the right
     * old one, or during an SMS-confirmed reset (which this closes). Returns null, or why not.
     */
    public static synchronized String setPassword(AccountApi.Account user, String oldPassword, String password) {
        Account account = of(user);
        if (password == null || !password.matches("\\d{6}")) {
            return "支付密码须为6位数字";
        }
        if (account.passwordHash != null && !resetOpen(user) && !checkPassword(user, oldPassword)) {
            return "原支付密码错误";
        }
        account.passwordHash = hash(user, password);
        account.resetUntil = 0;
        return null;
    }

    private static String hash(AccountApi.Account user, String password) {
        return AccountApi.sha256("pay:" + user.id + ":" + password);
    }
}
