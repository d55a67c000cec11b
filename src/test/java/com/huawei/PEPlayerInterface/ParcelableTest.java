/*
 * Checks that PEVideoFrame and VeriMatrixCaInfo keep their fields when written to an android
 * Parcel and read back through their CREATORs, and which VeriMatrixCaInfo values hasEmptyValue
 * treats as empty; Robolectric supplies a working Parcel on the JVM.
 */
package com.huawei.PEPlayerInterface;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ParcelableTest {

    /**
     * The value is written, then the position is rewound to 0 so the creator reads from the first
     * written byte; without the rewind it would read past the data. The parcel is recycled only
     * after the copy is built.
     */
    private static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void videoFrameSurvivesAParcel() {
        PEVideoFrame frame = new PEVideoFrame();
        frame.pixel = new byte[] {1, 2, 3};
        frame.size = 3;
        frame.pixFormat = 4;
        frame.width = 640;
        frame.height = 360;
        PEVideoFrame copy = roundTrip(frame, PEVideoFrame.CREATOR);
        assertArrayEquals(frame.pixel, copy.pixel);
        assertEquals(3, copy.size);
        assertEquals(4, copy.pixFormat);
        assertEquals(640, copy.width);
        assertEquals(360, copy.height);

        // The same frame is sent again with no pixel array, and the copy must also have null
        // rather than an empty array.
        frame.pixel = null;
        assertNull(roundTrip(frame, PEVideoFrame.CREATOR).pixel);
    }

    @Test
    public void caInfoSurvivesAParcel() {
        VeriMatrixCaInfo info = new VeriMatrixCaInfo("server", "company", "device", "/store");
        VeriMatrixCaInfo copy = roundTrip(info, VeriMatrixCaInfo.CREATOR);
        assertEquals("server", copy.server);
        assertEquals("company", copy.companyName);
        assertEquals("device", copy.deviceId);
        assertEquals("/store", copy.storePath);
    }

    @Test
    public void caInfoHasEmptyValue() {
        // A single space counts as filled, while an empty string, a null, or the no-argument
        // constructor each make hasEmptyValue true.
        assertFalse(new VeriMatrixCaInfo(" ", " ", " ", " ").hasEmptyValue());
        assertTrue(new VeriMatrixCaInfo("s", "c", "d", "").hasEmptyValue());
        assertTrue(new VeriMatrixCaInfo("s", null, "d", "p").hasEmptyValue());
        assertTrue(new VeriMatrixCaInfo().hasEmptyValue());
    }
}
