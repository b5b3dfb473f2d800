/*
 * Keeps a short undo history of an edited image in ten temporary scratch files, all created in the
 * constructor. Each pushed bitmap is written to the slot at position, which advance moves forward
 * but never past index 9. furthest records the highest slot reached so canRedo can tell whether a
 * later state exists. undo does not step back one state: it jumps to slot 0, the bitmap saved when
 * the file was opened. file holds only the source location given on opening, read back by
 * getFileUri and getPath.
 */
package com.zenrelix.selfie.helpers;

import android.graphics.Bitmap;

import com.zenrelix.camera.imaging.BitmapUtils;
import com.zenrelix.camera.storage.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.LinkedList;

public class BitmapHistory {
    private File file;


    /**
     * Starts at -1 so the first push, made when a file is opened, lands in slot 0.
     */
    private int position = -1;
    private int furthest = 0;
    private LinkedList<File> scratchFiles;

    public BitmapHistory() {
        this.scratchFiles = new LinkedList<>();

        initScratchFiles();
    }

    public void openFromUri(URI uri) {
        Bitmap bitmap = BitmapUtils.decodeUri(uri);
        openWithBitmap(uri, bitmap);
    }

    public void openWithBitmap(URI uri, Bitmap bitmap) {
        this.file = new File(uri);

        pushBitmap(bitmap);
    }

    public void advance() {
        // Caps position at index 9: after ten pushes fill slots 0 to 9, an eleventh stays at 9 and
        // overwrites that file.
        if(position + 1 < 10) {
            position++;
            if(position > furthest) {
                furthest = position;
            }
        }

        trimOldest();
    }

    public void retreat() {
        position--;
        position = position < 0 ? 0 : position;
    }

    public boolean canRedo() {
        return position < furthest;
    }

    private void trimOldest() {
        if(scratchFiles.size() != 10) {
            for(int i = 0; i < 10; i++) {
                File file = scratchFiles.get(i + 1);
                scratchFiles.set(i, file);
            }

            scratchFiles.remove(10);
            
            retreat();
            furthest--;
        }
    }

    private void initScratchFiles() {
        for(int i = 0; i < 10; i++) {
            File file = createScratchFile(i);
            scratchFiles.add(file);
        }
    }

    private File createScratchFile(int index) {
        File file = null;
        try {
            // On IOException the slot keeps null.
            file = File.createTempFile("scratch_file", Integer.toString(index));
        } catch (IOException e) {}

        return file;
    }

    public void pushBitmap(Bitmap bitmap) {
        advance();

        FileUtils.saveBitmap(bitmap, scratchFiles.get(position));
    }

    public Bitmap currentBitmap() {
        return BitmapUtils.decodeFile(scratchFiles.get(position));
    }

    public Bitmap undo() {
        Bitmap bitmap = null;
        if(!scratchFiles.isEmpty()) {
            rewind();
            bitmap = currentBitmap();
        }

        return bitmap;
    }

    public void rewind() {
        position = 0;
    }

    public URI getFileUri() {
        return file.toURI();
    }

    public String getPath() {
        return file.getPath();
    }
}
