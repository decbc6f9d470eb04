/*
 * Stores an owner and a payload whose types depend on kind, and its methods cast them to whatever
 * they expect. The kinds are SQL text with an argument array bound by type into a statement; a
 * list of added fragments with a map of state managers keyed by string; a polynomial whose
 * coefficients are kept modulo 929 within an owner field; and a per-row codeword array for a
 * bounding box. Apart from toString, no method checks kind, so callers must use only the methods
 * matching the constructor that built the instance. Polynomial operations never modify the
 * receiver.
 */
package app.tabs;

import a1.c_2;
import a1.d_2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStateManager;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds two values whose meaning depends on {@code kind}, e.g. SQL text and bind arguments,
 * added fragments and active fragment states, or PDF417 polynomial coefficients.
 */
public class DataHolder implements d_2 {

    /**
     * Selects the toString format (5 codeword rows, 6 polynomial) and, in the int constructor,
     * which containers are created.
     */
    public int kind;
    public final Object owner;
    public final Object payload;

    public DataHolder(Object owner, Object payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    /**
     * Binds each payload element at its one-based position. A null payload, as from the SQL-only
     * constructor, binds nothing.
     */
    @Override
    public final void a(final c_2 sqLiteStatement) {
        final Object[] array = (Object[])payload;
        if (array != null) {
            for (int length = array.length, i = 0; i < length; ++i) {
                final Object o = array[i];
                // bind indexes start at 1
                final int index = i + 1;
                if (o == null) {
                    ((b1.d_2)sqLiteStatement).i(index);
                }
                else if (o instanceof byte[]) {
                    final byte[] bytes = (byte[])o;
                    ((b1.d_2)sqLiteStatement).a(index, bytes);
                }
                else if (o instanceof Float) {
                    // Floats are widened to double and bound through the same call as Double.
                    final double floatValue = ((Float)o).floatValue();
                    ((b1.d_2)sqLiteStatement).c(index, floatValue);
                }
                else if (o instanceof Double) {
                    final Double value = (Double) o;
                    ((b1.d_2)sqLiteStatement).c(index, value);
                }
                else if (o instanceof Long) {
                    final Long n = (Long)o;
                    ((b1.d_2)sqLiteStatement).h(index, n);
                }
                else if (o instanceof Integer) {
                    // Integer, Short and Byte are all widened to long and share the Long binding
                    // call.
                    final long intValue = ((Integer)o).intValue();
                    ((b1.d_2)sqLiteStatement).h(index, intValue);
                }
                else if (o instanceof Short) {
                    final long shortValue = ((Short)o).shortValue();
                    ((b1.d_2)sqLiteStatement).h(index, shortValue);
                }
                else if (o instanceof Byte) {
                    final long byteValue = ((Byte)o).byteValue();
                    ((b1.d_2)sqLiteStatement).h(index, byteValue);
                }
                else if (o instanceof String) {
                    final String value2 = (String) o;
                    ((b1.d_2)sqLiteStatement).j(index, value2);
                }
                else if (o instanceof Boolean) {
                    // Booleans are stored as the integers 1 or 0.
                    final boolean b2 = (boolean) o;
                    ((b1.d_2)sqLiteStatement).h(index, (long)(b2 ? 1 : 0));
                }
                else {
                    // Any other type stops binding at that element. Elements before it stay bound.
                    throw new IllegalArgumentException("Cannot bind " + o + " at index " + index + " Supported types: null, byte[], float, double, long, int, short, byte, string");
                }
            }
        }
    }

    /**
     * Both operands must share the same owner field. A zero operand returns the other unchanged,
     * without copying.
     */
    public final DataHolder add(final DataHolder other) {
        if (!((m6.b_2) owner).equals((m6.b_2) other.owner)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        if (this.isZero()) {
            return other;
        }
        if (other.isZero()) {
            return this;
        }
        int[] larger = (int[]) payload;
        int[] smaller = (int[]) other.payload;
        // The longer array goes first, so the shorter one lines up with its low-order (rightmost)
        // end.
        if (larger.length <= smaller.length) {
            final int[] swap = larger;
            larger = smaller;
            smaller = swap;
        }
        final int[] sum = new int[larger.length];
        final int lengthDiff = larger.length - smaller.length;
        System.arraycopy(larger, 0, sum, 0, lengthDiff);
        // Example: {1,2,3} + {5,928} gives lengthDiff 1, sum[0]=1, sum[1]=(5+2)%929=7,
        // sum[2]=(928+3)%929=2, so the result is {1,7,2}.
        for (int k = lengthDiff; k < larger.length; ++k) {
            // coefficients are reduced modulo 929
            sum[k] = (smaller[k - lengthDiff] + larger[k]) % 929;
        }
        // Equal-degree terms can cancel, as in {1,2}+{928,5} giving {0,7}. The constructor then
        // trims this to {7}.
        return new DataHolder((m6.b_2) owner, sum);
    }

    /**
     * Adding a fragment that is already in the list throws. The list is then modified under its
     * own lock, and the fragment's s field is set to true.
     */
    public final void addFragment(final Fragment fragment) {
        if (((ArrayList)owner).contains(fragment)) {
            throw new IllegalStateException("Fragment already added: " + fragment);
        }
        synchronized ((ArrayList) owner) {
            ((ArrayList) owner).add(fragment);
        }
        fragment.s = true;
    }

    /**
     * Removing through the values view deletes every entry whose manager is null.
     */
    public final void removeNullActive() {
        ((HashMap) payload).values().removeAll(Collections.singleton(null));
    }

    /**
     * Sets c on the managers of the added fragments, looked up by each fragment's m, and then on
     * every non-null manager in the map. Added fragments are therefore set twice to the same
     * value.
     */
    public final void setManagerState(final int state) {
        for (final Fragment fragment : (ArrayList<Fragment>) owner) {
            final FragmentStateManager manager = (FragmentStateManager) ((HashMap) payload).get(fragment.m);
            if (manager != null) {
                manager.c = state;
            }
        }
        for (final FragmentStateManager manager : (Collection<FragmentStateManager>) ((HashMap) payload).values()) {
            if (manager != null) {
                manager.c = state;
            }
        }
    }

    /**
     * Prints active managers first, then the added list with positions. Each fragment's own dump
     * is indented four spaces deeper than prefix.
     */
    public final void dump(final String prefix, final FileDescriptor fd, final PrintWriter writer, final String[] args) {
        final String innerPrefix = prefix + "    ";
        final HashMap<String, FragmentStateManager> active = (HashMap) payload;
        if (!active.isEmpty()) {
            writer.print(prefix);
            writer.println("Active Fragments:");
            for (FragmentStateManager manager : active.values()) {
                writer.print(prefix);
                if (manager == null) {
                    writer.println("null");
                }
                else {
                    final Fragment fragment = manager.b;
                    writer.println(fragment);
                    fragment.dump(innerPrefix, fd, writer, args);
                }
            }
        }
        final ArrayList<Fragment> list = (ArrayList<Fragment>) owner;
        final int size = list.size();
        if (size > 0) {
            writer.print(prefix);
            writer.println("Added Fragments:");
            for (int j = 0; j < size; ++j) {
                final Fragment fragment = list.get(j);
                writer.print(prefix);
                writer.print("  #");
                writer.print(j);
                writer.print(": ");
                writer.println(fragment.toString());
            }
        }
    }

    /**
     * x=0 returns the constant term and x=1 the coefficient sum modulo 929. Otherwise it starts
     * from the highest coefficient and, for each next one, combines x with the running result
     * through the owner's c and adds the coefficient modulo 929.
     */
    public final int evaluateAt(final int x) {
        if (x == 0) {
            return getCoefficient(0);
        }
        final int[] coefficients = (int[]) payload;
        final int length = coefficients.length;
        if (x == 1) {
            int sum = 0;
            for (final int coefficient : coefficients) {
                sum = (sum + coefficient) % 929;
            }
            return sum;
        }
        int result = coefficients[0];
        for (int n3 = 1; n3 < length; ++n3) {
            result = (((m6.b_2) owner).c(x, result) + ((int[]) payload)[n3]) % 929;
        }
        return result;
    }

    /**
     * Direct map lookup: returns null when the key is absent or maps to a null manager.
     */
    public final Fragment findActiveFragment(final String who) {
        final FragmentStateManager manager = (FragmentStateManager) ((HashMap) payload).get(who);
        if (manager != null) {
            return manager.b;
        }
        return null;
    }

    /**
     * Checks each active fragment's m. On a mismatch it searches that fragment's nested holder
     * recursively and returns the first match found at any depth.
     */
    public final Fragment findFragmentByWho(final String who) {
        for (final FragmentStateManager manager : (Collection<FragmentStateManager>) ((HashMap) payload).values()) {
            if (manager != null) {
                Fragment fragment = manager.b;
                if (!who.equals(fragment.m)) {
                    fragment = fragment.B.c_4.findFragmentByWho(who);
                }
                if (fragment != null) {
                    return fragment;
                }
            }
        }
        return null;
    }

    /**
     * Null managers become null entries, so the list length equals the map size. The order follows
     * HashMap iteration.
     */
    public final List getActiveFragments() {
        final ArrayList list = new ArrayList<>();
        for (final FragmentStateManager manager : (Collection<FragmentStateManager>) ((HashMap) payload).values()) {
            if (manager != null) {
                list.add(manager.b);
            }
            else {
                list.add(null);
            }
        }
        return list;
    }

    /**
     * When the exact row is empty, it searches outward up to four rows, checking above before
     * below at each distance. For example, index 8 is followed by 7, 9, 6, 10, and so on, ending
     * with 4 and 12, with out-of-range indexes skipped.
     */
    public final l6.a_2 getCodewordNearby(final int imageRow) {
        final l6.a_2 codeWord = ((l6.a_2[]) payload)[rowToIndex(imageRow)];
        if (codeWord != null) {
            return codeWord;
        }
        // look up to four rows above and below
        for (int i = 1; i < 5; ++i) {
            final int above = rowToIndex(imageRow) - i;
            if (above >= 0) {
                final l6.a_2 codeWord2 = ((l6.a_2[]) payload)[above];
                if (codeWord2 != null) {
                    return codeWord2;
                }
            }
            final int below = rowToIndex(imageRow) + i;
            final l6.a_2[] codeWords = (l6.a_2[]) payload;
            if (below < codeWords.length) {
                final l6.a_2 codeWord3 = codeWords[below];
                if (codeWord3 != null) {
                    return codeWord3;
                }
            }
        }
        return null;
    }

    /**
     * An empty list returns the shared immutable empty list. Otherwise it returns a copy made
     * under the list lock, so callers can iterate without holding it.
     */
    public final List getFragments() {
        if (((ArrayList) owner).isEmpty()) {
            return Collections.emptyList();
        }
        synchronized (((ArrayList) owner)) {
            return new ArrayList(((ArrayList) owner));
        }
    }

    /**
     * Makes the image row relative to the owner's h. For example, row 10 with h 2 gives index 8.
     */
    public final int rowToIndex(final int imageRow) {
        return imageRow - ((l6.c_2) owner).h;
    }

    /**
     * A scalar of 0 returns the owner's c member, and 1 returns this. Any other scalar combines
     * each coefficient with it through the owner's c method.
     */
    public final DataHolder multiplyByScalar(final int scalar) {
        if (scalar == 0) {
            return ((m6.b_2) owner).c;
        }
        if (scalar == 1) {
            return this;
        }
        final int length = ((int[])payload).length;
        final int[] product = new int[length];
        for (int i = 0; i < length; ++i) {
            product[i] = ((m6.b_2) owner).c(((int[])payload)[i], scalar);
        }
        return new DataHolder((m6.b_2) owner, product);
    }

    /**
     * Kind 5 prints one line per row, with blanks for empty rows. Kind 6 prints the polynomial
     * from the highest power down, and other kinds use Object.toString.
     */
    @Override
    public String toString() {
        switch (kind) {
            case 5: {
                final Formatter formatter = new Formatter();
                final l6.a_2[] array = (l6.a_2[])this.payload;
                int n = 0;
                for (final l6.a_2 codeWord : array) {
                    if (codeWord == null) {
                        formatter.format("%3d:    |   %n", n);
                    }
                    else {
                        formatter.format("%3d: %3d|%3d%n", n, codeWord.f, codeWord.e);
                    }
                    n++;
                }
                final String string = formatter.toString();
                formatter.close();
                return string;
            }
            case 6: {
                // Example: {3,0,5} prints "3x^2 + 5". Zero terms are skipped, a coefficient of 1
                // is omitted except on the constant, and x^1 is written as x.
                final StringBuilder sb = new StringBuilder(degree() * 8);
                for (int power = degree(); power >= 0; --power) {
                    int coefficient = getCoefficient(power);
                    if (coefficient != 0) {
                        if (coefficient < 0) {
                            sb.append(" - ");
                            coefficient = -coefficient;
                        }
                        else if (sb.length() > 0) {
                            sb.append(" + ");
                        }
                        if (power == 0 || coefficient != 1) {
                            sb.append(coefficient);
                        }
                        if (power != 0) {
                            if (power == 1) {
                                sb.append('x');
                            }
                            else {
                                sb.append("x^");
                                sb.append(power);
                            }
                        }
                    }
                }
                return sb.toString();
            }
            default: {
                return super.toString();
            }
        }
    }

    /**
     * The product array has length len1+len2-1. For example, degrees 2 and 1 give 4 slots, and
     * each pair of terms is accumulated modulo 929 at index i+j. If either operand is zero, it
     * returns the owner's c member.
     */
    public final DataHolder multiply(final DataHolder other) {
        if (!((m6.b_2) owner).equals((m6.b_2) other.owner)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        if (!isZero() && !other.isZero()) {
            final int[] array = (int[]) payload;
            final int length = array.length;
            final int[] array2 = (int[]) other.payload;
            final int length2 = array2.length;
            final int[] array3 = new int[length + length2 - 1];
            for (int i = 0; i < length; ++i) {
                final int n = array[i];
                for (int j = 0; j < length2; ++j) {
                    final int n2 = i + j;
                    final m6.b_2 field = (m6.b_2) owner;
                    array3[n2] = (field.c(n, array2[j]) + array3[n2]) % 929;
                }
            }
            return new DataHolder((m6.b_2) owner, array3);
        }
        return ((m6.b_2) owner).c;
    }

    /**
     * Each coefficient maps to (929 - c) % 929, so 5 becomes 924 and 0 stays 0 instead of becoming
     * 929.
     */
    public final DataHolder negate() {
        final int length = ((int[]) payload).length;
        final int[] negated = new int[length];
        for (int i = 0; i < length; ++i) {
            negated[i] = (929 - ((int[]) payload)[i]) % 929;
        }
        return new DataHolder((m6.b_2) owner, negated);
    }

    /**
     * Implemented as adding the negation. A zero subtrahend returns this unchanged.
     */
    public final DataHolder subtract(final DataHolder other) {
        if (!((m6.b_2) owner).equals((m6.b_2) other.owner)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        if (other.isZero()) {
            return this;
        }
        return add(other.negate());
    }

    /**
     * Coefficients run from the highest degree first. An empty array throws, and leading zeros are
     * stripped: {0,0,4,1} becomes {4,1}, and {0,0} becomes {0}. After this, a leading zero means
     * the polynomial is exactly {0}, which isZero relies on.
     */
    public DataHolder(final m6.b_2 field, final int[] coefficients) {
        kind = 6;
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.owner = field;
        final int length = coefficients.length;
        if (length > 1 && coefficients[0] == 0) {
            // strip leading zero coefficients
            int firstNonZero;
            for (firstNonZero = 1; firstNonZero < length && coefficients[firstNonZero] == 0; firstNonZero++) {}
            if (firstNonZero == length) {
                payload = new int[]{0};
            } else {
                final int[] trimmed = new int[length - firstNonZero];
                System.arraycopy(coefficients, firstNonZero, trimmed, 0, trimmed.length);
                payload = trimmed;
            }
        } else {
            payload = coefficients;
        }
    }

    /**
     * One slot per row from the argument's h to i inclusive. For example, h=2 and i=10 give 9
     * slots, indexed through rowToIndex.
     */
    public DataHolder(final l6.c_2 boundingBox) {
        kind = 5;
        owner = new l6.c_2(boundingBox);
        payload = new l6.a_2[boundingBox.i - boundingBox.h + 1];
    }

    /**
     * Kind 3 creates two HashMaps and kind 4 a ConcurrentHashMap with a ReferenceQueue. Any other
     * kind creates the fragment list and manager map.
     */
    public DataHolder(final int kind) {
        this.kind = kind;
        if (kind != 3) {
            if (kind != 4) {
                owner = new ArrayList<>();
                payload = new HashMap<>();
                return;
            }
            owner = new ConcurrentHashMap<>(16, 0.75F, 10);
            payload = new ReferenceQueue<>();
            return;
        }
        owner = new HashMap<>();
        payload = new HashMap<>();
    }

    /**
     * SQL-only holder with kind 2 and no arguments, so a() binds nothing.
     */
    public DataHolder(final String sql) {
        this(sql, null, 2);
    }

    /**
     * Returns the SQL text stored as owner.
     */
    @Override
    public final String c() {
        return (String)owner;
    }

    public final boolean containsActiveFragment(final String s) {
        return ((HashMap)payload).containsKey(s);
    }

    /**
     * Degree n is counted from the end of the array. For {3,0,5}, getCoefficient(0) is 5 and
     * getCoefficient(2) is 3.
     */
    public final int getCoefficient(final int n) {
        return ((int[])payload)[((int[])payload).length - 1 - n];
    }

    public final int degree() {
        return ((int[])this.payload).length - 1;
    }

    /**
     * true selects the payload map and false the owner map. Both are maps only for kind 3.
     */
    public final Map getMap(final boolean b) {
        Object o;
        if (b) {
            o = this.payload;
        }
        else {
            o = this.owner;
        }
        return (Map)o;
    }

    /**
     * Checks only the first coefficient, which is valid because the int[] constructor trims
     * leading zeros.
     */
    public final boolean isZero() {
        return (((int[])this.payload)[0] == 0);
    }
}
