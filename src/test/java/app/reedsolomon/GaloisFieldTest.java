/*
 * Checks, for each of the three fields, that every value from 1 to size minus 1 multiplied by its
 * inverse gives 1, and that zero times 7 gives 0.
 */
package app.reedsolomon;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GaloisFieldTest {
    @Test
    public void everyNonZeroElementTimesItsInverseIsOne() {
        for (GaloisField field : new GaloisField[]{GaloisField.FIELD_16, GaloisField.FIELD_256, GaloisField.FIELD_256_BASE0}) {
            for (int value = 1; value < field.size; value++) {
                assertEquals(field + " " + value, 1, field.multiply(value, field.inverse(value)));
            }
            assertEquals(0, field.multiply(0, 7));
        }
    }
}
