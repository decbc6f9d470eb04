package app.polynomial;

import app.reedsolomon.GaloisField;

/**
 * Polynomial over a Galois field, coefficients from the highest degree down; leading zero
 * coefficients are dropped, so the zero polynomial is {0}.
 */
public final class GaloisPolynomial {
    public final GaloisField field;
    public final int[] coefficients;

    public GaloisPolynomial(GaloisField field, int[] coefficients) {
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = field;
        int firstNonZero = 0;
        while (firstNonZero < coefficients.length - 1 && coefficients[firstNonZero] == 0) {
            firstNonZero++;
        }
        int[] trimmed = new int[coefficients.length - firstNonZero];
        System.arraycopy(coefficients, firstNonZero, trimmed, 0, trimmed.length);
        this.coefficients = trimmed;
    }
}
