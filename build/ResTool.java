/*
 * Runs one build step per call, chosen by the first argument, over Android resources that aapt v1
 * builds with attr at type 1 while the hand-written R expects type 4. filter rewrites AAR
 * resources into a form aapt v1 accepts, pins turns an aapt dump plus the R.java files into
 * public.xml and ids.xml with swapped ids, swapApk rewrites resources.arsc and binary XML in the
 * built apk so types 1 and 4 trade places again, and verify compares a dump with the R files. hide
 * and rlib serve compilation: hide makes named methods private in copies of jar classes, and rlib
 * emits library R classes with ids swapped the same way. Resource id values are rewritten through
 * swap, so its rule of package 0x7f with type 1 or 4 holds across these steps.
 */
import java.io.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build tool for the resource pipeline (run by build/res.sh with `java build/ResTool.java CMD ...`).
 * hide: makes hidden android-all methods private for javac; filter: AAR res for aapt v1 and API 29;
 * pins: public.xml keeping the hand-written R ids; swap: attr type 0x01 back to 0x04 in the apk;
 * rlib: library R classes; verify: every pin holds.
 */
public class ResTool {
    static final int A = 0x01, B = 0x04; // aapt v1 wants attr first; the hand-written R has it at 0x04

    public static void main(String[] a) throws Exception {
        // Everything after the command name; each step reads its own positional arguments starting
        // at r[0].
        String[] r = Arrays.copyOfRange(a, 1, a.length);
        switch (a[0]) {
            case "hide": hide(r); break;
            case "filter": filter(r); break;
            case "pins": pins(r); break;
            case "swap": swapApk(Paths.get(r[0])); break;
            case "rlib": rlib(r); break;
            case "verify": verify(r); break;
            default: throw new IllegalArgumentException(a[0]);
        }
    }

    /**
     * Trades type 1 and type 4 in an app id and leaves every other id as given. For example
     * 0x7f010005 becomes 0x7f040005 and back, while 0x7f020005 or a framework id 0x01010005 come
     * out unchanged, so applying it twice restores the input.
     */
    static int swap(int id) {
        int t = id >>> 16 & 0xff;
        if (id >>> 24 != 0x7f || (t != A && t != B)) return id;
        return id & 0xff00ffff | (t == A ? B : A) << 16;
    }

    static String read(Path p) throws IOException { return new String(Files.readAllBytes(p), StandardCharsets.UTF_8); }

    static void write(Path p, String s) throws IOException {
        Files.createDirectories(p.getParent());
        Files.write(p, s.getBytes(StandardCharsets.UTF_8));
    }

    // ---- hide: jar outDir Class#method... ----
    static void hide(String[] a) throws IOException {
        // Args: jar, output directory, then Class#method pairs where Class is the entry path
        // without .class. Each class is patched as raw bytes following the class-file layout; the
        // constant pool is walked only to learn which index holds which UTF-8 name.
        try (ZipFile z = new ZipFile(a[0])) {
            for (int i = 2; i < a.length; i++) {
                String[] cm = a[i].split("#");
                byte[] b = z.getInputStream(z.getEntry(cm[0] + ".class")).readAllBytes();
                ByteBuffer c = ByteBuffer.wrap(b);
                // The constant-pool count sits after the magic number and versions at offset 8,
                // and the pool starts at 10; slot 0 is unused, so k starts at 1.
                int n = c.getShort(8) & 0xffff, p = 10;
                String[] utf = new String[n];
                for (int k = 1; k < n; k++) {
                    // Tag 1 is a UTF-8 entry with a two-byte length; tags 5 and 6 (long and
                    // double) take 8 bytes and two slots, hence the extra k++; every other tag has
                    // a fixed size of 2, 3 or 4 bytes after the tag byte.
                    int t = b[p++];
                    if (t == 1) { int l = c.getShort(p) & 0xffff; utf[k] = new String(b, p + 2, l, StandardCharsets.UTF_8); p += 2 + l; }
                    else if (t == 5 || t == 6) { p += 8; k++; }
                    else p += t == 7 || t == 8 || t == 16 || t == 19 || t == 20 ? 2 : t == 15 ? 3 : 4;
                }
                // Skips access flags, this_class and super_class, then the interface list of
                // two-byte indexes.
                p += 6;
                p += 2 + 2 * (c.getShort(p) & 0xffff);
                for (int f = 0; f < 2; f++) { // fields, then methods
                    int cnt = c.getShort(p) & 0xffff;
                    p += 2;
                    // Each member is flags, name index, descriptor index and attribute count (8
                    // bytes), followed by attributes whose four-byte length sits two bytes into
                    // each.
                    for (int k = 0; k < cnt; k++) {
                        // Only methods are changed, and they are matched by name alone, so every
                        // overload with that name is hit. In the low flag byte bit 1 (public) is
                        // cleared and bit 2 (private) set; other flag bits are kept.
                        if (f == 1 && cm[1].equals(utf[c.getShort(p + 2) & 0xffff])) b[p + 1] = (byte) (b[p + 1] & ~1 | 2);
                        int ac = c.getShort(p + 6) & 0xffff;
                        p += 8;
                        for (int j = 0; j < ac; j++) p += 6 + c.getInt(p + 2);
                    }
                }
                // The patched class is written under the output directory at the same relative
                // path; classes not named in the arguments are not copied.
                Path out = Paths.get(a[1], cm[0] + ".class");
                Files.createDirectories(out.getParent());
                Files.write(out, b);
            }
        }
    }

    // ---- filter: outDir aarDir... -> outDir/<aar>/res, rewritten for aapt v1 against API 29 ----
    static void filter(String[] a) throws IOException {
        // Args: output directory, then AAR directories, each read from its res folder; AARs
        // without one are skipped. Macro definitions are gathered from every XML file of every AAR
        // before any file is written, so a macro used in one library may be defined in another.
        Map<String, String> macros = new HashMap<>();
        Pattern mp = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>\\s*");
        List<Path> files = new ArrayList<>();
        for (int i = 1; i < a.length; i++) {
            Path res = Paths.get(a[i], "res");
            if (!Files.isDirectory(res)) continue;
            try (Stream<Path> s = Files.walk(res)) { s.filter(Files::isRegularFile).forEach(files::add); }
        }
        for (Path f : files) {
            if (!f.toString().endsWith(".xml")) continue;
            Matcher m = mp.matcher(read(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        // Three passes let a macro whose value names another macro resolve up to three levels
        // deep; a reference still left after that stays as literal @macro/ text.
        for (int round = 0; round < 3; round++) macros.replaceAll((k, v) -> inline(v, macros));
        Pattern api = Pattern.compile("-v(\\d+)$");
        for (Path f : files) {
            // Files are taken to sit one level under res, as in res/values-v21/x.xml, so
            // res.getParent() is the AAR directory whose name becomes the output subfolder.
            Path res = f.getParent().getParent();
            String dir = f.getParent().getFileName().toString();
            Matcher v = api.matcher(dir);
            // Qualifier folders ending in -v30 or higher are dropped because the build targets API
            // 29; values-v29 or a folder with no -v suffix is kept.
            if (v.find() && Integer.parseInt(v.group(1)) >= 30) continue;
            Path out = Paths.get(a[0], res.getParent().getFileName().toString(), "res", dir, f.getFileName().toString());
            Files.createDirectories(out.getParent());
            if (!f.toString().endsWith(".xml")) { Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING); continue; }
            // Macro definitions are removed first, then references to them are replaced by their
            // resolved values.
            String s = inline(mp.matcher(read(f)).replaceAll(""), macros);
            // The rewrites: the lStar framework attr becomes a local float attr, id tags become id
            // items, @id/ references become @+id/ so the id is created where it is used, and a
            // dimen ending in % becomes a fraction item, e.g. dimen x with 50% turns into an item
            // of type dimen and format fraction holding 50%.
            s = s.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>")
                 .replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item name=\"$1\" type=\"id\"/>")
                 .replace("\"@id/", "\"@+id/")
                 .replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
            // Any attr declaration naming an android: attribute loses its format attributes; attrs
            // of other names keep theirs.
            Matcher at = Pattern.compile("<attr [^>]*name=\"android:[^>]*>").matcher(s);
            StringBuilder sb = new StringBuilder();
            while (at.find()) at.appendReplacement(sb, Matcher.quoteReplacement(at.group().replaceAll(" format=\"[^\"]*\"", "")));
            write(out, at.appendTail(sb).toString());
        }
    }

    static String inline(String s, Map<String, String> macros) {
        Matcher m = Pattern.compile("@macro/([\\w.]+)").matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
        return m.appendTail(sb).toString();
    }

    // ---- dump and R.java parsing ----
    /** type -> resource name -> id, from `aapt dump resources`. */
    static Map<String, Map<String, Integer>> dump(Path p) throws IOException {
        // Each spec resource line gives the hex id, the type and the name; a name seen twice keeps
        // its last id. TreeMaps keep types and names sorted, which fixes the order of the pins
        // output.
        Map<String, Map<String, Integer>> m = new TreeMap<>();
        Matcher x = Pattern.compile("spec resource 0x(\\w+) [^:]+:(\\w+)/(.+?): flags").matcher(read(p));
        while (x.find()) m.computeIfAbsent(x.group(2), k -> new TreeMap<>()).put(x.group(3), Integer.parseUnsignedInt(x.group(1), 16));
        return m;
    }

    /** type -> field -> id, from hand-written R.java files (styleable left out). */
    static Map<String, Map<String, Integer>> rJava(String[] files) throws IOException {
        Map<String, Map<String, Integer>> m = new TreeMap<>();
        for (String f : files) {
            // type follows the last class declaration seen, so fields are filed under their
            // enclosing nested class such as attr or id. Only single int fields with a literal
            // value match the pattern; int[] fields do not, and the styleable class is skipped.
            String type = null;
            for (String line : read(Paths.get(f)).split("\n")) {
                Matcher c = Pattern.compile("class (\\w+)").matcher(line);
                if (c.find()) type = c.group(1);
                Matcher v = Pattern.compile("int (\\w+) = (0x\\w+|\\d+);").matcher(line);
                if (v.find() && !"styleable".equals(type)) {
                    int id = Integer.decode(v.group(2));
                    Integer old = m.computeIfAbsent(type, k -> new TreeMap<>()).put(v.group(1), id);
                    // A field given two different values across the R files stops the build; equal
                    // duplicates pass.
                    if (old != null && old != id) throw new IllegalStateException("R files disagree on " + type + "/" + v.group(1));
                }
            }
        }
        return m;
    }

    /** Resource name for an R field name (R's Theme_X is the resource Theme.X), or null when none exists. */
    static String resName(Map<String, Integer> have, String field) {
        // Null when the dump has no such type. An exact name wins; otherwise the first resource in
        // sorted order whose dots, turned to underscores, equal the field is returned.
        if (have == null) return null;
        if (have.containsKey(field)) return field;
        for (String n : have.keySet()) if (n.replace('.', '_').equals(field)) return n;
        return null;
    }

    // ---- pins: dump outResDir R.java... -> values/public.xml and values/ids.xml ----
    static void pins(String[] a) throws IOException {
        // Args: aapt dump, output res directory, then the R.java files. Every R field that names a
        // dumped resource is pinned at its R id put through swap: an R attr id 0x7f040010 goes
        // into public.xml as 0x7f010010, the id aapt v1 needs with attr at type 1, and the swap
        // step later moves it back to 0x7f040010.
        Map<String, Map<String, Integer>> have = dump(Paths.get(a[0]));
        Map<String, Map<String, Integer>> want = rJava(Arrays.copyOfRange(a, 2, a.length));
        StringBuilder pub = new StringBuilder("<resources>\n"), ids = new StringBuilder("<resources>\n");
        int n = 0;
        for (var t : want.entrySet()) {
            for (var f : t.getValue().entrySet()) {
                String name = resName(have.get(t.getKey()), f.getKey());
                // Fields with no resource in the dump get no pin here; verify lists them.
                if (name == null) continue;
                pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", t.getKey(), name, swap(f.getValue())));
                // Each pinned id is also declared in ids.xml, so the id resource is defined
                // alongside its public entry.
                if (t.getKey().equals("id")) ids.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
                n++;
            }
        }
        write(Paths.get(a[1], "values", "public.xml"), pub.append("</resources>\n").toString());
        write(Paths.get(a[1], "values", "ids.xml"), ids.append("</resources>\n").toString());
        System.out.println("pins: " + n + " resources pinned");
    }

    // ---- verify: dump R.java... ----
    static void verify(String[] a) throws IOException {
        // Args: aapt dump, then the R.java files. Ids are compared without swap, so the pins hold
        // only when the dumped ids already have the R layout.
        Map<String, Map<String, Integer>> have = dump(Paths.get(a[0]));
        Map<String, Map<String, Integer>> want = rJava(Arrays.copyOfRange(a, 1, a.length));
        List<String> bad = new ArrayList<>(), missing = new ArrayList<>();
        for (var t : want.entrySet()) {
            for (var f : t.getValue().entrySet()) {
                String name = resName(have.get(t.getKey()), f.getKey());
                if (name == null) missing.add(t.getKey() + "/" + f.getKey());
                else if (have.get(t.getKey()).get(name).intValue() != f.getValue())
                    bad.add(String.format("%s/%s is 0x%08x, R says 0x%08x", t.getKey(), name, have.get(t.getKey()).get(name), f.getValue()));
            }
        }
        if (!missing.isEmpty()) System.out.println("verify: " + missing.size() + " R fields name no resource (listed in target/r-unused.txt)");
        // The list is written on every run, relative to the working directory, even when it is
        // empty.
        write(Paths.get("target/r-unused.txt"), String.join("\n", missing) + "\n");
        // A mismatch exits with status 1 so the build fails; fields that name no resource do not.
        if (!bad.isEmpty()) { System.err.println("verify: pins broken:\n" + String.join("\n", bad)); System.exit(1); }
        System.out.println("verify: all pins hold");
    }

    // ---- swap: apk, in place ----
    static void swapApk(Path apk) throws IOException {
        // Every entry is copied into a sibling .tmp file, and the apk is replaced only after the
        // whole copy has been closed.
        Path tmp = apk.resolveSibling(apk.getFileName() + ".tmp");
        try (ZipFile z = new ZipFile(apk.toFile()); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(tmp.toFile()))) {
            for (ZipEntry e : Collections.list(z.entries())) {
                byte[] b = z.getInputStream(e).readAllBytes();
                ByteBuffer c = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
                // resources.arsc is the resource table; other .xml entries are patched only when
                // they start with the binary XML chunk type 0x0003, so text XML is copied as is.
                // The ByteBuffer wraps b, so the patches land in the bytes written below.
                if (e.getName().equals("resources.arsc")) swapTable(c);
                else if (e.getName().endsWith(".xml") && b.length > 8 && c.getShort(0) == 0x0003) swapXml(c);
                ZipEntry n = new ZipEntry(e.getName());
                n.setMethod(e.getMethod());
                // Stored entries must carry size and CRC before putNextEntry, so both are computed
                // from the patched bytes; deflated entries are recompressed by the stream.
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(b);
                    n.setCrc(crc.getValue());
                    n.setSize(b.length);
                    n.setCompressedSize(b.length);
                }
                out.putNextEntry(n);
                out.write(b);
                out.closeEntry();
            }
        }
        Files.move(tmp, apk, StandardCopyOption.REPLACE_EXISTING);
    }

    static void swapValue(ByteBuffer c, int p) { // Res_value at p: size, res0, dataType, data
        int type = c.get(p + 3);
        // Only reference and attribute values (types 1, 2, 7 and 8) hold resource ids; integers,
        // colors and strings are left alone even when their data looks like an app id.
        if (type == 1 || type == 2 || type == 7 || type == 8) swapInt(c, p + 4);
    }

    static void swapInt(ByteBuffer c, int p) { c.putInt(p, swap(c.getInt(p))); }

    static void swapTable(ByteBuffer c) {
        // Starts after the table header, whose size is at offset 2, and steps through the
        // top-level chunks by their sizes; only the package chunk with id 0x7f is patched.
        int p = c.getShort(2);
        while (p < c.limit()) {
            int type = c.getShort(p), size = c.getInt(p + 4);
            if (type == 0x0200 && c.getInt(p + 8) == 0x7f) swapPackage(c, p);
            p += size;
        }
    }

    static void swapPackage(ByteBuffer c, int pkg) {
        // The package header holds the type-strings offset at 268, after the id and the
        // 128-character name. Type names are indexed by type id minus one, so trading string
        // offsets 0 and 3 renames types 1 and 4 to match their new ids.
        int end = pkg + c.getInt(pkg + 4), ts = pkg + c.getInt(pkg + 268);
        int off = ts + c.getShort(ts + 2); // type names: swap the string offsets of types A and B
        int sa = c.getInt(off + 4 * (A - 1));
        c.putInt(off + 4 * (A - 1), c.getInt(off + 4 * (B - 1)));
        c.putInt(off + 4 * (B - 1), sa);
        // Walks the package's child chunks; type spec (0x0202) and type (0x0201) chunks both carry
        // the type id byte at offset 8, which is swapped, but only type chunks hold entries.
        for (int p = pkg + c.getShort(pkg + 2); p < end; p += c.getInt(p + 4)) {
            int type = c.getShort(p);
            if (type != 0x0201 && type != 0x0202) continue;
            int id = c.get(p + 8);
            if (id == A || id == B) c.put(p + 8, (byte) (id == A ? B : A));
            if (type == 0x0202) continue;
            // count entries, each located by a four-byte offset right after the chunk header,
            // relative to start; -1 marks a missing entry.
            int count = c.getInt(p + 12), start = p + c.getInt(p + 16), offs = p + c.getShort(p + 2);
            for (int i = 0; i < count; i++) {
                int o = c.getInt(offs + 4 * i);
                if (o == -1) continue;
                int e = start + o, flags = c.getShort(e + 2);
                // A simple entry has one value after its 8-byte header. A complex entry (flag 1)
                // holds a parent reference and n map items of 12 bytes each, a four-byte name id
                // followed by a value; the names are ids too and are swapped.
                if ((flags & 1) == 0) { swapValue(c, e + 8); continue; }
                swapInt(c, e + 8); // parent
                int n = c.getInt(e + 12), m = e + c.getShort(e);
                for (int k = 0; k < n; k++, m += 12) { swapInt(c, m); swapValue(c, m + 4); }
            }
        }
    }

    static void swapXml(ByteBuffer c) {
        // Walks the chunks after the XML header. The resource map is an array of attribute ids,
        // all swapped; a CDATA node has its typed value after a four-byte string index; a start
        // element lists attributes whose typed value sits 12 bytes into each record.
        for (int p = c.getShort(2); p < c.limit(); p += c.getInt(p + 4)) {
            int type = c.getShort(p), hs = c.getShort(p + 2), size = c.getInt(p + 4);
            if (type == 0x0180) for (int i = p + hs; i < p + size; i += 4) swapInt(c, i);
            else if (type == 0x0104) swapValue(c, p + hs + 4);
            else if (type == 0x0102) {
                // attributeStart, attributeSize and attributeCount sit at offsets 8, 10 and 12 of
                // the element extension that follows the node header.
                int x = p + hs, at = x + c.getShort(x + 8), as = c.getShort(x + 10), n = c.getShort(x + 12);
                for (int i = 0; i < n; i++) swapValue(c, at + i * as + 12);
            }
        }
    }

    // ---- rlib: aaptR.java outDir aarDir... -> one full R plus, per library package, R classes extending it ----
    static void rlib(String[] a) throws IOException {
        // Args: aapt's R.java, output directory, then AAR directories. Every lowercase 0x7f id
        // literal is put through swap so the generated R agrees with the swapped apk; block
        // comments are dropped and the nested classes lose final so other R classes can extend
        // them.
        String src = read(Paths.get(a[0]));
        Matcher hex = Pattern.compile("0x7f[0-9a-f]{6}").matcher(src);
        StringBuilder sb = new StringBuilder();
        while (hex.find()) hex.appendReplacement(sb, String.format("0x%08x", swap(Integer.parseUnsignedInt(hex.group().substring(2), 16))));
        src = hex.appendTail(sb).toString().replaceAll("(?s)/\\*.*?\\*/\\s*", "").replace("public static final class", "public static class");
        List<String> types = new ArrayList<>();
        Matcher t = Pattern.compile("public static class (\\w+)").matcher(src);
        while (t.find()) types.add(t.group(1));
        // Insertion order follows the AAR arguments, so the first package kept here receives the
        // full R.
        Set<String> pkgs = new LinkedHashSet<>();
        for (int i = 2; i < a.length; i++) {
            Path rt = Paths.get(a[i], "R.txt"), mf = Paths.get(a[i], "AndroidManifest.xml");
            // AARs with no R.txt, an empty one, or no manifest get no R class.
            if (!Files.exists(rt) || Files.size(rt) == 0 || !Files.exists(mf)) continue;
            Matcher m = Pattern.compile("package=\"([\\w.]+)\"").matcher(read(mf));
            if (m.find()) pkgs.add(m.group(1));
        }
        pkgs.remove("androidx.cardview"); // hand-written in src/main/java
        pkgs.remove("com.seldetix.customer");
        String full = null;
        for (String pkg : pkgs) {
            Path out = Paths.get(a[1], pkg.replace('.', '/'), "R.java");
            // The first package receives the whole aapt R with its package line replaced; each
            // later one gets an R whose nested classes extend the full one's, so library code sees
            // the same ids. With no package left, nothing is written and the message reports null.
            if (full == null) {
                full = pkg + ".R";
                write(out, src.replaceFirst("package [\\w.]+;", "package " + pkg + ";"));
                continue;
            }
            StringBuilder r = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            for (String type : types) r.append("    public static final class ").append(type).append(" extends ").append(full).append('.').append(type).append(" {}\n");
            write(out, r.append("}\n").toString());
        }
        System.out.println("rlib: " + pkgs.size() + " library R classes, full one in " + full);
    }
}
