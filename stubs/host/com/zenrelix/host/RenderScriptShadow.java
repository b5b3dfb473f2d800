// Host stand-in (Robolectric shadow): the RenderScript runtime. Robolectric creates RenderScript
// objects but runs no kernel. This keeps each Allocation's cells, copies bitmaps and arrays in and
// out, and runs every kernel launch as a plain copy of input cells to output cells (YuvToRGB: luma
// as grey; Resize: nearest cell; Blend: destination unchanged). No real filter maths.
package com.zenrelix.host;

import android.graphics.Bitmap;
import android.renderscript.RenderScript;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowRenderScript;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

@Implements(RenderScript.class)
public class RenderScriptShadow extends ShadowRenderScript {

    private static final int BLUR = 5, YUV_TO_RGB = 6, BLEND = 7, RESIZE = 12;

    /** Bytes per cell of RenderScript's data types, by type id (vectors of 3 are padded to 4). */
    private static final int[] TYPE_BYTES = {0, 2, 4, 8, 1, 2, 4, 8, 1, 2, 4, 8, 1, 2, 2, 2, 64, 36, 16};

    private static class Shape {
        int x, y, z, yuv, cellBytes;
    }

    private static class Cells {
        Shape shape;
        byte[] data;
    }

    private static class Kernel {
        String name;
        int intrinsic;
        final Map<Integer, Long> vars = new HashMap<>();
        final Map<Integer, byte[]> invoked = new HashMap<>();
    }

    private long nextId = 1;
    private final Map<Long, Integer> elements = new HashMap<>();
    private final Map<Long, Shape> types = new HashMap<>();
    private final Map<Long, Cells> allocations = new HashMap<>();
    private final Map<Long, Kernel> scripts = new HashMap<>();

    /**
     * The arguments last sent to invokable slot of a script loaded from the raw resource name, or
     * null when no such script got a call there.
     */
    public synchronized byte[] lastInvoke(String scriptName, int slot) {
        byte[] last = null;
        for (Map.Entry<Long, Kernel> entry : new java.util.TreeMap<>(scripts).entrySet()) {
            Kernel kernel = entry.getValue();
            if (scriptName.equals(kernel.name) && kernel.invoked.containsKey(slot)) {
                last = kernel.invoked.get(slot);
            }
        }
        return last;
    }

    @Implementation
    @Override
    protected synchronized long rsnElementCreate(long con, long type, int kind, boolean norm, int vecSize) {
        int bytes = type >= 1000 ? 4 : type < TYPE_BYTES.length ? TYPE_BYTES[(int) type] : 1;
        elements.put(nextId, bytes * (vecSize == 3 ? 4 : vecSize));
        return nextId++;
    }

    @Implementation
    @Override
    protected synchronized long rsnTypeCreate(long con, long eid, int x, int y, int z, boolean mips, boolean faces, int yuv) {
        Shape shape = new Shape();
        shape.x = Math.max(x, 1);
        shape.y = Math.max(y, 1);
        shape.z = Math.max(z, 1);
        shape.yuv = yuv;
        Integer bytes = elements.get(eid);
        shape.cellBytes = bytes == null ? 4 : bytes;
        types.put(nextId, shape);
        return nextId++;
    }

    @Implementation
    @Override
    protected synchronized long rsnAllocationCreateTyped(long con, long type, int mip, int usage, long pointer) {
        Shape shape = types.get(type);
        Cells cells = new Cells();
        cells.shape = shape;
        int plane = shape.x * shape.y * shape.z * shape.cellBytes;
        // A YUV frame (NV21) carries its chroma after the luma plane.
        cells.data = new byte[shape.yuv != 0 ? plane + 2 * ((shape.x + 1) / 2) * ((shape.y + 1) / 2) : plane];
        allocations.put(nextId, cells);
        return nextId++;
    }

    @Implementation
    @Override
    protected synchronized long rsnAllocationCreateFromBitmap(long con, long type, int mip, Bitmap bitmap, int usage) {
        long id = rsnAllocationCreateTyped(con, type, mip, usage, 0);
        rsnAllocationCopyFromBitmap(con, id, bitmap);
        return id;
    }

    @Implementation
    @Override
    protected synchronized long rsnAllocationCreateBitmapBackedAllocation(long con, long type, int mip, Bitmap bitmap, int usage) {
        return rsnAllocationCreateFromBitmap(con, type, mip, bitmap, usage);
    }

    @Implementation
    protected synchronized void rsnAllocationCopyFromBitmap(long con, long alloc, Bitmap bitmap) {
        byte[] data = allocations.get(alloc).data;
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // This writes four bytes per pixel whatever the bitmap's config or the element's size is,
        // whereas the real copy moves the bitmap's own pixel bytes.
        for (int i = 0; i < pixels.length && 4 * i + 3 < data.length; i++) {
            data[4 * i] = (byte) (pixels[i] >> 16);
            data[4 * i + 1] = (byte) (pixels[i] >> 8);
            data[4 * i + 2] = (byte) pixels[i];
            data[4 * i + 3] = (byte) (pixels[i] >>> 24);
        }
    }

    @Implementation
    protected synchronized void rsnAllocationCopyToBitmap(long con, long alloc, Bitmap bitmap) {
        byte[] data = allocations.get(alloc).data;
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        for (int i = 0; i < pixels.length && 4 * i + 3 < data.length; i++) {
            pixels[i] = (data[4 * i + 3] & 0xff) << 24 | (data[4 * i] & 0xff) << 16
                    | (data[4 * i + 1] & 0xff) << 8 | (data[4 * i + 2] & 0xff);
        }
        bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    /** Allocation to allocation (copyFrom(Allocation), copy2DRangeFrom). */
    @Implementation
    protected synchronized void rsnAllocationData2D(long con, long dstAlloc, int dstXoff, int dstYoff, int dstMip, int dstFace,
                                                    int width, int height, long srcAlloc, int srcXoff, int srcYoff, int srcMip, int srcFace) {
        Cells dst = allocations.get(dstAlloc);
        Cells src = allocations.get(srcAlloc);
        int cell = dst.shape.cellBytes;
        for (int row = 0; row < height; row++) {
            System.arraycopy(src.data, ((srcYoff + row) * src.shape.x + srcXoff) * cell,
                    dst.data, ((dstYoff + row) * dst.shape.x + dstXoff) * cell, width * cell);
        }
    }

    /** Array to allocation (copyFrom(byte[]) and the other array types). */
    @Implementation
    protected synchronized void rsnAllocationData2D(long con, long id, int xoff, int yoff, int mip, int face,
                                                    int w, int h, Object data, int sizeBytes, int dt, int mSize, boolean usePadding) {
        Cells cells = allocations.get(id);
        byte[] bytes = toBytes(data);
        int start = (yoff * cells.shape.x + xoff) * cells.shape.cellBytes;
        // When the rows span the full width, h is ignored and the whole array is copied as far as
        // the allocation reaches; real RenderScript copies only h rows.
        if (xoff == 0 && w == cells.shape.x) {
            System.arraycopy(bytes, 0, cells.data, start, Math.min(bytes.length, cells.data.length - start));
        } else {
            int rowBytes = w * cells.shape.cellBytes;
            for (int row = 0; row < h; row++) {
                System.arraycopy(bytes, row * rowBytes, cells.data, start + row * cells.shape.x * cells.shape.cellBytes, rowBytes);
            }
        }
    }

    @Implementation
    protected synchronized void rsnAllocationData1D(long con, long id, int off, int mip, int count, Object data,
                                                    int sizeBytes, int dt, int mSize, boolean usePadding) {
        Cells cells = allocations.get(id);
        byte[] bytes = toBytes(data);
        int start = off * cells.shape.cellBytes;
        // count is ignored, so the whole array is copied from off up to the allocation's end; real
        // RenderScript copies only count cells.
        System.arraycopy(bytes, 0, cells.data, start, Math.min(bytes.length, cells.data.length - start));
    }

    @Implementation
    protected synchronized void rsnAllocationRead(long con, long id, Object data, int dt, int mSize, boolean usePadding) {
        ByteBuffer buffer = ByteBuffer.wrap(allocations.get(id).data).order(ByteOrder.LITTLE_ENDIAN);
        if (data instanceof byte[]) {
            buffer.get((byte[]) data, 0, Math.min(((byte[]) data).length, buffer.remaining()));
        } else if (data instanceof int[]) {
            buffer.asIntBuffer().get((int[]) data, 0, Math.min(((int[]) data).length, buffer.remaining() / 4));
        } else if (data instanceof short[]) {
            buffer.asShortBuffer().get((short[]) data, 0, Math.min(((short[]) data).length, buffer.remaining() / 2));
        } else if (data instanceof float[]) {
            buffer.asFloatBuffer().get((float[]) data, 0, Math.min(((float[]) data).length, buffer.remaining() / 4));
        }
    }

    @Implementation
    protected synchronized long rsnScriptCCreate(long con, String resName, String cacheDir, byte[] script, int length) {
        Kernel kernel = new Kernel();
        kernel.name = resName;
        scripts.put(nextId, kernel);
        return nextId++;
    }

    @Implementation
    @Override
    protected synchronized long rsnScriptIntrinsicCreate(long con, int id, long eid) {
        Kernel kernel = new Kernel();
        kernel.intrinsic = id;
        scripts.put(nextId, kernel);
        return nextId++;
    }

    @Implementation
    protected synchronized void rsnScriptSetVarObj(long con, long script, int slot, long val) {
        scripts.get(script).vars.put(slot, val);
    }

    /**
     * This and rsnScriptInvokeV only record the call for lastInvoke and never run the invokable,
     * so no script global changes, unlike a real script.
     */
    @Implementation
    protected synchronized void rsnScriptInvoke(long con, long script, int slot) {
        scripts.get(script).invoked.put(slot, new byte[0]);
    }

    @Implementation
    protected synchronized void rsnScriptInvokeV(long con, long script, int slot, byte[] params) {
        scripts.get(script).invoked.put(slot, params.clone());
    }

    @Implementation
    protected synchronized void rsnScriptForEach(long con, long script, int slot, long[] ains, long aout, byte[] params, int[] limits) {
        // limits and params are ignored, so a launch restricted to a range still writes the whole
        // output, unlike real RenderScript.
        Kernel kernel = scripts.get(script);
        Cells out = allocations.get(aout);
        if (out == null || kernel.intrinsic == BLEND) {
            return;
        }
        Long source = kernel.intrinsic == 0 ? (ains != null && ains.length > 0 ? ains[0] : null)
                : kernel.vars.get(kernel.intrinsic == BLUR ? 1 : 0);
        Cells in = source == null ? null : allocations.get(source);
        if (in == null) {
            return;
        }
        if (kernel.intrinsic == YUV_TO_RGB) {
            for (int i = 0; i < out.shape.x * out.shape.y && 4 * i + 3 < out.data.length; i++) {
                byte luma = in.data[(i / out.shape.x) * in.shape.x + i % out.shape.x];
                out.data[4 * i] = luma;
                out.data[4 * i + 1] = luma;
                out.data[4 * i + 2] = luma;
                out.data[4 * i + 3] = (byte) 0xff;
            }
        } else if (kernel.intrinsic == RESIZE) {
            int cell = out.shape.cellBytes;
            for (int y = 0; y < out.shape.y; y++) {
                for (int x = 0; x < out.shape.x; x++) {
                    int sx = x * in.shape.x / out.shape.x;
                    int sy = y * in.shape.y / out.shape.y;
                    System.arraycopy(in.data, (sy * in.shape.x + sx) * cell, out.data, (y * out.shape.x + x) * cell, cell);
                }
            }
        } else if (in != out) {
            System.arraycopy(in.data, 0, out.data, 0, Math.min(in.data.length, out.data.length));
        }
    }

    private static byte[] toBytes(Object data) {
        if (data instanceof byte[]) {
            return (byte[]) data;
        }
        ByteBuffer buffer;
        if (data instanceof int[]) {
            buffer = ByteBuffer.allocate(((int[]) data).length * 4).order(ByteOrder.LITTLE_ENDIAN);
            buffer.asIntBuffer().put((int[]) data);
        } else if (data instanceof short[]) {
            buffer = ByteBuffer.allocate(((short[]) data).length * 2).order(ByteOrder.LITTLE_ENDIAN);
            buffer.asShortBuffer().put((short[]) data);
        } else {
            buffer = ByteBuffer.allocate(((float[]) data).length * 4).order(ByteOrder.LITTLE_ENDIAN);
            buffer.asFloatBuffer().put((float[]) data);
        }
        return buffer.array();
    }
}
