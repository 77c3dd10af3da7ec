/*
 * Part of the stand-in for the app's web service (see StandInServer). Makes the binary answers
 * that the service hands out: .zxd books in the layout the app's OcsFileUtils reads, zip files
 * (plain or with the traditional PKWARE password), small PNG pictures, a PDF page and the APK.
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Blobs {

    private Blobs() {
    }

    /**
     * A .zxd book as OcsFileUtils.unOCSFile reads it: a 19-byte head, three 42-byte entries
     * (10 digits of zip length + 32 hex digits of the zip's MD5), then the zip bodies in order.
     * Zip 0 holds OCS_INFO.json, the free chapters and the chapters' pictures, zip 1 the chapters marked "paid"
     * (password-protected), zip 2 is empty. With zipPassword set, zip 0 is password-protected too.
     * A chapter's type (content, explanation) comes from its "type", "chapter" where it has none.
     * The book's documenttype (picbook for a picture book) is its documentTypeStamp, else standard.
     */
    static byte[] zxd(JSONObject book, String zipPassword, String paidPassword) {
        int sid = book.getIntValue("sid");
        JSONArray chapters = book.getJSONArray("chapters");
        String uuid = UUID.nameUUIDFromBytes(("book-" + sid).getBytes(StandardCharsets.UTF_8)).toString();
        Map<String, byte[]> free = new LinkedHashMap<>();
        Map<String, byte[]> paid = new LinkedHashMap<>();
        JSONArray catalog = new JSONArray();
        JSONArray storage = new JSONArray();
        boolean explained = false;
        for (int i = 0; chapters != null && i < chapters.size(); i++) {
            JSONObject ch = chapters.getJSONObject(i);
            String file = "c" + (i + 1) + ".json";
            boolean isPaid = ch.getBooleanValue("paid");
            String sign = UUID.nameUUIDFromBytes((uuid + "-" + i).getBytes(StandardCharsets.UTF_8)).toString();
            // The chapter's number leads its title ("1 总则"), so a clause chapter and its explanation share it.
            String number = ch.getString("title").split(" ")[0];
            JSONObject item = new JSONObject(true);
            item.put("chapterType", ch.containsKey("type") ? ch.getString("type") : "chapter");
            explained |= "explanation".equals(item.getString("chapterType"));
            item.put("numberArray", new JSONArray().fluentAdd(number.matches("[\\d.]+") ? number : String.valueOf(i + 1)));
            item.put("storageFile", file);
            item.put("ocsUnit", unit(sign + "-t", ch.getString("title")));
            item.put("chapterCatalogObjs", new JSONArray());
            catalog.add(item);
            JSONObject st = new JSONObject(true);
            st.put("name", file);
            st.put("isEncrypt", isPaid ? "yes" : "no");
            st.put("asfId", sid * 100 + i + 1);
            storage.add(st);
            JSONObject entity = new JSONObject(true);
            entity.put("ocsSign", sign);
            entity.put("headMode", "normal");
            entity.put("mandatoryProvision", "no");
            // The chapter's head (its title) and its content, as the show objects of the format.
            JSONObject head = new JSONObject(true).fluentPut("type", "chapterHead")
                    .fluentPut("ocsUnit", unit(sign + "-t", ch.getString("title")));
            JSONObject content = unit(sign + "-c", ch.getString("content"));
            JSONArray images = ch.getJSONArray("images");
            if (images != null && !images.isEmpty()) {
                // The chapter's pictures: a picture container naming them, their files under images/.
                JSONArray names = new JSONArray();
                for (Object id : images) {
                    names.add(id + ".png");
                    free.put("images/" + id + ".png", png(((Number) id).intValue(), 320, 240));
                }
                JSONArray containers = content.getJSONArray("containerObjs");
                if (!ch.containsKey("content")) {
                    containers.clear();
                }
                containers.add(new JSONObject(true).fluentPut("type", "picture").fluentPut("pictureImageArray", names));
            }
            JSONObject show = new JSONObject(true).fluentPut("type", "chapterContent")
                    .fluentPut("ocsUnits", new JSONArray().fluentAdd(content));
            entity.put("chapterShowObjs", new JSONArray().fluentAdd(head).fluentAdd(show));
            JSONObject chapterDoc = new JSONObject(true);
            chapterDoc.put("ocsDocument", new JSONObject(true).fluentPut("documentContent",
                    new JSONObject(true).fluentPut("chapterEntityObjs", new JSONArray().fluentAdd(entity))));
            (isPaid ? paid : free).put("chapters/" + file, chapterDoc.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        JSONObject doc = new JSONObject(true);
        doc.put("formatVersion", "1.0");
        doc.put("documentUUID", uuid);
        doc.put("documentASFID", sid);
        doc.put("standardName", book.getString("text"));
        doc.put("standardNumber", book.getString("versionname"));
        doc.put("documentTypeStamp", book.containsKey("documenttype") ? book.getString("documenttype") : "standard");
        // The reading functions the book allows, each the text "true" or "false": notes, as on every
        // book; the link of a clause to its explanation where the book has one; no mandatory
        // provisions (each entity's mandatoryProvision is "no").
        doc.put("documentFunctionTips", new JSONObject(true).fluentPut("canUsersNote", "true")
                .fluentPut("contentExplanationLink", String.valueOf(explained)).fluentPut("mandatoryProvision", "false"));
        doc.put("documentAssist", new JSONObject(true).fluentPut("cryptoInfo", new JSONArray().fluentAdd(
                new JSONObject(true).fluentPut("type", book.getBooleanValue("charge") ? "1004" : "1001"))));
        doc.put("chapterCatalogObjs", catalog);
        doc.put("chapterStorageFiles", storage);
        JSONObject info = new JSONObject(true);
        info.put("_comment", "OCS document of book " + sid);
        info.put("ocsDocument", doc);
        Map<String, byte[]> first = new LinkedHashMap<>();
        first.put("OCS_INFO.json", info.toJSONString().getBytes(StandardCharsets.UTF_8));
        first.putAll(free);
        byte[][] zips = {zip(first, zipPassword), paid.isEmpty() ? new byte[0] : zip(paid, paidPassword), new byte[0]};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] head = "ZXD1.0-STANDIN-BOOK".getBytes(StandardCharsets.US_ASCII); // 19 bytes, skipped by the reader
        out.write(head, 0, 19);
        for (byte[] z : zips) {
            String entry = String.format("%010d", z.length) + md5(z);
            out.write(entry.getBytes(StandardCharsets.US_ASCII), 0, 42);
        }
        for (byte[] z : zips) {
            out.write(z, 0, z.length);
        }
        return out.toByteArray();
    }

    private static JSONObject unit(String sign, String text) {
        JSONObject element = new JSONObject(true).fluentPut("type", "text").fluentPut("value", text == null ? "" : text);
        JSONObject container = new JSONObject(true).fluentPut("type", "paragraph")
                .fluentPut("elementObjs", new JSONArray().fluentAdd(element));
        return new JSONObject(true).fluentPut("ocsSign", sign).fluentPut("containerObjs", new JSONArray().fluentAdd(container));
    }

    /** A stored (uncompressed) zip; with a password each entry uses traditional PKWARE encryption. */
    static byte[] zip(Map<String, byte[]> entries, String password) {
        boolean enc = password != null && !password.isEmpty();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream central = new ByteArrayOutputStream();
        int count = 0;
        for (Map.Entry<String, byte[]> e : entries.entrySet()) {
            byte[] name = e.getKey().getBytes(StandardCharsets.UTF_8);
            byte[] data = e.getValue();
            CRC32 crc = new CRC32();
            crc.update(data);
            long crcValue = crc.getValue();
            byte[] body = enc ? zipCrypto(data, password, (int) (crcValue >>> 24)) : data;
            int flags = 0x0800 | (enc ? 1 : 0);
            int offset = out.size();
            le32(out, 0x04034b50);
            le16(out, 20);
            le16(out, flags);
            le16(out, 0);
            le16(out, 0);
            le16(out, 0x21);
            le32(out, crcValue);
            le32(out, body.length);
            le32(out, data.length);
            le16(out, name.length);
            le16(out, 0);
            out.write(name, 0, name.length);
            out.write(body, 0, body.length);
            le32(central, 0x02014b50);
            le16(central, 20);
            le16(central, 20);
            le16(central, flags);
            le16(central, 0);
            le16(central, 0);
            le16(central, 0x21);
            le32(central, crcValue);
            le32(central, body.length);
            le32(central, data.length);
            le16(central, name.length);
            le16(central, 0);
            le16(central, 0);
            le16(central, 0);
            le16(central, 0);
            le32(central, 0);
            le32(central, offset);
            central.write(name, 0, name.length);
            count++;
        }
        int cdOffset = out.size();
        byte[] cd = central.toByteArray();
        out.write(cd, 0, cd.length);
        le32(out, 0x06054b50);
        le16(out, 0);
        le16(out, 0);
        le16(out, count);
        le16(out, count);
        le32(out, cd.length);
        le32(out, cdOffset);
        le16(out, 0);
        return out.toByteArray();
    }

    private static final int[] CRC_TABLE = new int[256];

    static {
        for (int n = 0; n < 256; n++) {
            int c = n;
            for (int k = 0; k < 8; k++) {
                c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
            }
            CRC_TABLE[n] = c;
        }
    }

    private static byte[] zipCrypto(byte[] data, String password, int check) {
        int[] keys = {0x12345678, 0x23456789, 0x34567890};
        for (byte b : password.getBytes(StandardCharsets.UTF_8)) {
            updateKeys(keys, b & 0xff);
        }
        byte[] head = new byte[12];
        new SecureRandom().nextBytes(head);
        head[11] = (byte) check;
        byte[] out = new byte[12 + data.length];
        for (int i = 0; i < out.length; i++) {
            int plain = (i < 12 ? head[i] : data[i - 12]) & 0xff;
            int temp = (keys[2] | 2) & 0xffff;
            out[i] = (byte) (plain ^ (((temp * (temp ^ 1)) >>> 8) & 0xff));
            updateKeys(keys, plain);
        }
        return out;
    }

    private static void updateKeys(int[] keys, int c) {
        keys[0] = (keys[0] >>> 8) ^ CRC_TABLE[(keys[0] ^ c) & 0xff];
        keys[1] = (keys[1] + (keys[0] & 0xff)) * 134775813 + 1;
        keys[2] = (keys[2] >>> 8) ^ CRC_TABLE[(keys[2] ^ (keys[1] >>> 24)) & 0xff];
    }

    /** A small solid-colour PNG whose colour follows the picture id. */
    static byte[] png(int id, int w, int h) {
        int rgb = (id * 0x9E3779B1) & 0xffffff;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                boolean border = x < 2 || y < 2 || x >= w - 2 || y >= h - 2;
                raw.write(border ? 0x30 : (rgb >> 16) & 0xff);
                raw.write(border ? 0x30 : (rgb >> 8) & 0xff);
                raw.write(border ? 0x30 : rgb & 0xff);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) {
            int n = d.deflate(buf);
            z.write(buf, 0, n);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        be32(ihdr, w);
        be32(ihdr, h);
        ihdr.write(8);
        ihdr.write(2);
        ihdr.write(0);
        ihdr.write(0);
        ihdr.write(0);
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        be32(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        be32(out, (int) crc.getValue());
    }

    /** A one-page PDF showing the given (ASCII) line. */
    static byte[] pdf(String line) {
        String text = line.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        String stream = "BT /F1 14 Tf 40 780 Td (" + text + ") Tj ET";
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            sb.append(String.format("%010d 00000 n \n", off));
        }
        sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    private static void le16(ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write((v >>> 8) & 0xff);
    }

    private static void le32(ByteArrayOutputStream out, long v) {
        le16(out, (int) (v & 0xffff));
        le16(out, (int) ((v >>> 16) & 0xffff));
    }

    private static void be32(ByteArrayOutputStream out, int v) {
        out.write((v >>> 24) & 0xff);
        out.write((v >>> 16) & 0xff);
        out.write((v >>> 8) & 0xff);
        out.write(v & 0xff);
    }
}
