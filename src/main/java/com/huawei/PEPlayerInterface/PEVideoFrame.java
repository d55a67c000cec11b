/*
 * Carries one video frame's pixel bytes with its size, pixel format, width and height, and lets it
 * cross process boundaries as an Android Parcelable. writeToParcel and the Parcel constructor must
 * keep the same field order: pixel, size, pixFormat, width, height. The pixel getter and setter
 * work on copies, although the public field itself can still be read or replaced directly.
 */
package com.huawei.PEPlayerInterface;

import android.os.Parcel;
import android.os.Parcelable;

public class PEVideoFrame implements Parcelable {
    public byte[] pixel;
    public int size;
    public int pixFormat;
    public int width;
    public int height;

    public byte[] getPixel()
    {
        // A missing array comes back as a zero-length copy, so callers of the getter never receive
        // null.
        if (pixel == null)
        {
            return new byte[0];
        }
        return pixel.clone();
    }

    public void setPixel(byte[] pixel)
    {
        // A null argument is ignored and the earlier array is kept rather than cleared.
        if (pixel != null)
        {
            this.pixel = pixel.clone();
        }
    }

    public int getSize()
    {
        return size;
    }

    public void setSize(int size)
    {
        this.size = size;
    }

    public int getPixFormat()
    {
        return pixFormat;
    }

    public void setPixFormat(int pixFormat)
    {
        this.pixFormat = pixFormat;
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public int getHeight()
    {
        return height;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public PEVideoFrame()
    {
        super();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags)
    {
        // writeValue records a type tag, so readValue can rebuild either a byte array or null.
        out.writeValue(this.pixel);
        out.writeInt(this.size);
        out.writeInt(this.pixFormat);
        out.writeInt(this.width);
        out.writeInt(this.height);
    }

    public static final Parcelable.Creator<PEVideoFrame> CREATOR = new Parcelable.Creator<PEVideoFrame>() {
        @Override
        public PEVideoFrame createFromParcel(Parcel in) {
            return new PEVideoFrame(in);
        }

        @Override
        public PEVideoFrame[] newArray(int size) {
            return new PEVideoFrame[size];
        }
    };


    public PEVideoFrame(Parcel in) {
        // Reads must follow the write order exactly, or every later int would land in the wrong
        // field.
        pixel = (byte[]) in.readValue(Byte.class.getClassLoader());
        size = in.readInt();
        pixFormat = in.readInt();
        width = in.readInt();
        height = in.readInt();
    }
}
