/*
 * Checks that VendorLookup names a vendor from a MAC's first three bytes in any case or separator.
 * It returns null for unknown prefixes, short or malformed addresses, and null.
 */
package me.lam.networkscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VendorLookupTest {

    @Test
    public void vendorIsTheOwnerOfTheFirstThreeBytes() {
        VendorLookup lookup = VendorLookup.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("Raspberry Pi Foundation", lookup.getVendor("b8:27:eb:12:34:56"));
        assertEquals("Raspberry Pi Foundation", lookup.getVendor("B8-27-EB-12-34-56"));
        // A quoted name keeps its comma.
        assertEquals("Google, Inc.", lookup.getVendor("3c:5a:b4:00:00:20"));
        assertNull(lookup.getVendor("02:00:00:00:00:00"));
        // The three prefix bytes alone are not enough, since a full six-byte address is required.
        assertNull(lookup.getVendor("b8:27:eb"));
        // A bad hex digit outside the prefix still gives null, so the whole address is checked.
        assertNull(lookup.getVendor("b8:27:eb:12:34:zz"));
        assertNull(lookup.getVendor(null));
    }

}
