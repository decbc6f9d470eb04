/*
 * Finite-field arithmetic over size elements, with size a power of two, built on log and antilog
 * tables. The constructor fills expTable by repeated doubling, reducing by primitive whenever the
 * value reaches size, and then inverts that table into logTable. multiply and inverse are then
 * table lookups, and monomial builds single-term GaloisPolynomial values. Several fields are
 * preset as constants, and generatorBase is only stored for callers.
 */
package app.reedsolomon;

import app.common.Strings;

import app.polynomial.GaloisPolynomial;

public final class GaloisField {
    public static final GaloisField FIELD_4096 = new GaloisField(4201, 4096, 1);
    public static final GaloisField FIELD_1024 = new GaloisField(1033, 1024, 1);
    public static final GaloisField FIELD_64 = new GaloisField(67, 64, 1);
    public static final GaloisField FIELD_16 = new GaloisField(19, 16, 1);
    public static final GaloisField FIELD_256_BASE0 = new GaloisField(285, 256, 0);
    public static final GaloisField FIELD_256 = new GaloisField(301, 256, 1);
    public static final GaloisField DEFAULT_FIELD = FIELD_256;
    public static final GaloisField SMALL_FIELD = FIELD_64;
    public final int primitive;
    public final int size;
    public final int generatorBase;
    public final int[] expTable;
    public final int[] logTable;
    public final GaloisPolynomial zero;
    public final GaloisPolynomial one;

    public GaloisField(int primitive, int size, int generatorBase) {
        this.primitive = primitive;
        this.size = size;
        this.generatorBase = generatorBase;
        this.expTable = new int[size];
        this.logTable = new int[size];
        int value = 1;
        // Subtraction binds tighter than &, so the mask is size - 1. Trace for size 16, primitive
        // 19: 1, 2, 4, 8, then 16 becomes (16 ^ 19) & 15 = 3, then 6, 12, and 24 becomes (24 ^ 19)
        // & 15 = 11.
        for (int i = 0; i < size; i++) {
            this.expTable[i] = value;
            value *= 2;
            if (value >= size) {
                value = (value ^ primitive) & size - 1;
            }
        }
        // Only the first size - 1 powers are logged; zero has no logarithm, so multiply and
        // inverse test for 0 before any lookup.
        for (int i = 0; i < size - 1; i++) {
            this.logTable[this.expTable[i]] = i;
        }
        this.zero = new GaloisPolynomial(this, new int[]{0});
        this.one = new GaloisPolynomial(this, new int[]{1});
    }

    /**
     * A negative degree throws IllegalArgumentException, and a zero coefficient returns the shared
     * zero polynomial whatever the degree.
     */
    public final GaloisPolynomial monomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        } else if (coefficient == 0) {
            return this.zero;
        } else {
            // The coefficient sits at index 0 followed by degree zeros, so degree 3 with
            // coefficient 5 gives {5, 0, 0, 0}.
            int[] coefficients = new int[(degree + 1)];
            coefficients[0] = coefficient;
            return new GaloisPolynomial(this, coefficients);
        }
    }

    public final int inverse(int value) {
        if (value != 0) {
            // The inverse of exp[k] is exp[size - 1 - k]; in GF(16) with primitive 19, 2 has log
            // 1, so its inverse is exp[14] = 9, and 2 times 9 reduces to 1.
            return this.expTable[(this.size - this.logTable[value]) - 1];
        }
        throw new ArithmeticException();
    }

    public final int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        // Logs add modulo size - 1; in GF(16) with primitive 19, 8 times 3 gives exp[(3 + 4) % 15]
        // = exp[7] = 11.
        return this.expTable[(this.logTable[b] + this.logTable[a]) % (this.size - 1)];
    }

    @Override
    public final String toString() {
        // Gives the primitive in hex and then the size, so the 16-element field prints as
        // GF(0x13,16).
        StringBuilder b = Strings.newBuilder("GF(0x");
        b.append(Integer.toHexString(this.primitive));
        b.append(',');
        b.append(this.size);
        b.append(')');
        return b.toString();
    }
}
