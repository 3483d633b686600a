/*
 * Builds a small zip archive in a temporary folder and extracts it twice. The first time goes
 * through ZipUtils.unzip and checks the extracted files. The second goes through a Zip set up by
 * hand with a UtilsZipListener and checks that the listener receives each extracted path, in
 * archive order.
 */
package com.callavo.chaos.utilities.compression;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import telrifen.Zip;

import com.callavo.chaos.utilities.compression.listener.UtilsZipListener;

class ZipUtilsTest {

    @TempDir
    Path dir;

    /**
     * Writes two entries to map.mmap: Document.xml holding "<map/>" and bin/image.png holding
     * three bytes. Each call rewrites the same file.
     */
    private File archive() throws Exception {
        final File archive = dir.resolve("map.mmap").toFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive))) {
            out.putNextEntry(new ZipEntry("Document.xml"));
            out.write("<map/>".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("bin/image.png"));
            out.write(new byte[] { 1, 2, 3 });
        }
        return archive;
    }

    @Test
    void unzipExtractsEveryFileAndTellsTheListenerOfEach() throws Exception {
        final File target = dir.resolve("work").toFile();
        ZipUtils.unzip(archive(), target);
        assertEquals("<map/>", Files.readString(new File(target, "Document.xml").toPath()));
        // Three bytes written give a length of 3. The file existing under bin also shows that the
        // sub-folder was created.
        assertEquals(3, new File(target, "bin/image.png").length());

        final Zip zip = new Zip();
        zip.setArchive(archive().getPath());
        zip.setExtractToPath(dir.resolve("again").toString() + File.separator);
        final List<Object> extracted = new ArrayList<Object>();
        zip.addZipEventListener(new UtilsZipListener(e -> extracted.add(e.getSource()), zip));
        zip.extract();
        assertEquals(List.of(zip.getExtractToPath() + "Document.xml", zip.getExtractToPath() + "bin/image.png"), extracted);
    }
}
