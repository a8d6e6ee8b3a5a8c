// Stand-in for the app's backend: the shipping addresses of each user and the default one, kept in
// memory. Shared by the areas that deliver (orders, checkout); MineApi's address endpoints own it.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Addresses {

    /** One shipping address (HMAddressListResponse.ListBean's fields). */
    public static final class Address {
        public String id;
        public String recipientName;
        public String recipientPhoneNumber;
        public String province;
        public String city;
        public String county;
        public String address;
        public boolean defaulted;

        /** True when a mall of this area delivers here: "ALL" (or none) delivers everywhere. */
        public boolean servedBy(String area) {
            return area == null || area.isEmpty() || "ALL".equals(area)
                    || area.equals(province) || area.equals(city) || area.equals(county);
        }

        Address copy() {
            Address a = new Address();
            a.id = id;
            a.recipientName = recipientName;
            a.recipientPhoneNumber = recipientPhoneNumber;
            a.province = province;
            a.city = city;
            a.county = county;
            a.address = address;
            a.defaulted = defaulted;
            return a;
        }
    }

    private static final Map<Long, List<Address>> BOOKS = new HashMap<>();
    private static long nextId = 1;

    private Addresses() {
    }

    private static List<Address> of(AccountApi.Account user) {
        List<Address> book = BOOKS.get(user.id);
        if (book == null) {
            book = new ArrayList<>();
            BOOKS.put(user.id, book);
        }
        return book;
    }

    /** The user's addresses (copies), the default first, then newest first. */
    public static synchronized List<Address> list(AccountApi.Account user) {
        List<Address> list = new ArrayList<>();
        for (Address a : of(user)) {
            if (a.defaulted) {
                list.add(0, a.copy());
            } else {
                list.add(a.copy());
            }
        }
        return list;
    }

    /** The default address (a copy), or null when the user has none. */
    public static synchronized Address defaultAddress(AccountApi.Account user) {
        for (Address a : of(user)) {
            if (a.defaulted) {
                return a.copy();
            }
        }
        return null;
    }

    /** One address of the user (a copy), or null. */
    public static synchronized Address get(AccountApi.Account user, String id) {
        Address a = find(user, id);
        return a == null ? null : a.copy();
    }

    /**
     * Adds the address (id null) or replaces the user's address with its id. The first address is
     * the default; making one the default takes it from the others. Returns the stored id, or null
     * when the user has no address with that id.
     */
    public static synchronized String save(AccountApi.Account user, Address address) {
        List<Address> book = of(user);
        Address stored = address.copy();
        if (stored.id == null || stored.id.isEmpty()) {
            stored.id = String.valueOf(nextId++);
            book.add(0, stored);
        } else {
            Address old = find(user, stored.id);
            if (old == null) {
                return null;
            }
            book.set(book.indexOf(old), stored);
        }
        if (book.size() == 1) {
            stored.defaulted = true;
        }
        if (stored.defaulted) {
            for (Address a : book) {
                a.defaulted = a == stored;
            }
        } else if (defaultAddress(user) == null) {
            // the default was edited into a plain one: it stays the default until another is chosen
            stored.defaulted = true;
        }
        return stored.id;
    }

    /** Deletes the address; when it was the default, the newest one left becomes the default. */
    public static synchronized boolean delete(AccountApi.Account user, String id) {
        Address a = find(user, id);
        if (a == null) {
            return false;
        }
        List<Address> book = of(user);
        book.remove(a);
        if (a.defaulted && !book.isEmpty()) {
            book.get(0).defaulted = true;
        }
        return true;
    }

    private static Address find(AccountApi.Account user, String id) {
        for (Address a : of(user)) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }
}
