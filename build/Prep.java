// The build's own Android step, run by exec-maven-plugin at generate-sources (see README.md):
// AAR classes onto the class path, AAR res filtered for Debian's aapt v1, aapt over app + AAR res
// (R classes and the resource table), Robolectric's test_config.properties, and the parcelize
// compiler plugin relocated for the unshaded Kotlin compiler.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class Prep {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final String[] APP_PACKAGES = {"crc.usertripskit", "crc.uikit", "crc.publicaccountskit"};
    static Path base, target;

    public static void main(String[] args) throws Exception {
        // args[0] is the project directory, where src/main is read. args[1] is the build directory
        // that every generated path is resolved against. Both are kept in static fields for the
        // later steps.
        base = Paths.get(args[0]);
        target = Paths.get(args[1]);
        deleteTree(target.resolve("app-src"));
        Path classes = Files.createDirectories(target.resolve("classes"));
        List<Path> aars;
        try (Stream<Path> s = Files.list(target.resolve("aar-files"))) {
            // Sorting by file name fixes the order of the -S directories passed to aapt and the
            // order in which macros are collected. A macro name defined in two AARs therefore
            // always ends up with the same value.
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>(Arrays.asList(APP_PACKAGES));
        Map<String, String> macros = new HashMap<>();
        List<Path> unpacked = new ArrayList<>();
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = target.resolve("aar").resolve(name);
            // The .done marker is written only after unzip returns, so an unpack that was cut
            // short is done again on the next run, and a finished one is never repeated.
            if (!Files.exists(dir.resolve(".done"))) {
                unzip(aar, dir);
                Files.writeString(dir.resolve(".done"), "");
            }
            // A second marker for each AAR, kept inside the shared classes directory, records that
            // its jars were merged there. Deleting classes therefore merges them again.
            Path marker = classes.resolve(".aars").resolve(name);
            if (!Files.exists(marker)) {
                // Only .class and .kotlin_module entries are copied. A later jar overwrites files
                // of the same name from an earlier one, because unzip replaces existing files.
                for (Path jar : jarsOf(dir)) unzip(jar, classes, n -> n.endsWith(".class") || n.endsWith(".kotlin_module"));
                Files.createDirectories(marker.getParent());
                Files.writeString(marker, "");
            }
            unpacked.add(dir);
            Path rtxt = dir.resolve("R.txt");
            // Only AARs with a non-empty R.txt add their manifest package, so aapt writes an R
            // class for each library that has resources. The regex takes the first package
            // attribute in the manifest text.
            if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (m.find()) packages.add(m.group(1));
            }
            // Macros from every AAR are gathered in this first loop, before any filtering. A macro
            // used in one AAR but defined in another is therefore still inlined.
            if (Files.isDirectory(dir.resolve("res"))) collectMacros(dir.resolve("res"), macros);
        }
        for (Path dir : unpacked) {
            if (!Files.isDirectory(dir.resolve("res"))) continue;
            Path out = target.resolve("aar-res").resolve(dir.getFileName()).resolve("res");
            if (!Files.exists(out.getParent().resolve(".done"))) {
                deleteTree(out);
                filterRes(dir.resolve("res"), out, macros);
                Files.writeString(out.getParent().resolve(".done"), "");
            }
            resDirs.add(out.toString());
        }
        // This order must hold: aapt needs the filtered directories, and testConfig names the
        // resources.ap_ file that aapt writes.
        aapt(resDirs, packages);
        testConfig();
        relocateParcelize();
    }

    static List<Path> jarsOf(Path dir) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        return jars;
    }

    // ---- res filter (aapt2-only syntax and API > 29 references) ----

    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);

    /**
     * Only files in directories whose name starts with values are searched. Bodies are stored
     * trimmed, and a name defined again replaces the earlier body.
     */
    static void collectMacros(Path res, Map<String, String> macros) throws IOException {
        for (Path f : xmlFiles(res)) {
            if (!f.getParent().getFileName().toString().startsWith("values")) continue;
            Matcher m = MACRO.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
    }

    static void filterRes(Path res, Path out, Map<String, String> macros) throws IOException {
        for (Path f : filesUnder(res)) {
            Path dest = out.resolve(res.relativize(f).toString());
            Files.createDirectories(dest.getParent());
            if (!f.toString().endsWith(".xml")) {
                Files.copy(f, dest, StandardCopyOption.REPLACE_EXISTING);
                continue;
            }
            String text = Files.readString(f);
            boolean values = f.getParent().getFileName().toString().startsWith("values");
            // Macro definitions are removed from every XML file, and their uses are filled in from
            // the map built across all AARs.
            text = MACRO.matcher(text).replaceAll("");
            text = inlineMacros(text, macros);
            if (values) {
                // For example, <id name="x"/> becomes <item type="id" name="x"/>, and <dimen
                // name="w">50%</dimen> becomes an item of type dimen with format fraction.
                text = text.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                text = text.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>([0-9.]+%)</dimen>",
                        "<item type=\"dimen\" name=\"$1\" format=\"fraction\">$2</item>");
                text = filterStyleables(text);
            } else {
                // Outside values, an attribute value starting "@id/x" becomes "@+id/x", which
                // declares the id where it is used.
                text = text.replace("\"@id/", "\"@+id/");
                text = text.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
            }
            // Every @android:color/system_ reference, in any XML file, is replaced with the same
            // fixed colour literal.
            text = text.replaceAll("@android:color/system_[A-Za-z0-9_]+", "#ff808080");
            Files.writeString(dest, text);
        }
    }

    static String inlineMacros(String text, Map<String, String> macros) {
        // Up to five passes resolve macros whose bodies use other macros, and the loop stops early
        // once no @macro/ text is left. An unknown name is kept as written, so it uses all five
        // passes and still remains.
        for (int i = 0; i < 5 && text.contains("@macro/"); i++) {
            Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(text);
            StringBuilder sb = new StringBuilder();
            while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
            m.appendTail(sb);
            text = sb.toString();
        }
        return text;
    }

    static String filterStyleables(String text) {
        Matcher m = Pattern.compile("(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL).matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            Set<String> seen = new HashSet<>();
            // An attr match ends at /> or, for an attr with child elements, at the first </attr>
            // after it.
            Matcher a = Pattern.compile("<attr\\s+[^>]*?name=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)", Pattern.DOTALL).matcher(m.group(2));
            StringBuilder body = new StringBuilder();
            while (a.find()) {
                String name = a.group(1), attr = a.group();
                // seen starts empty for each block, so only a repeat inside one declare-styleable
                // is dropped, and the first occurrence is kept.
                if (!seen.add(name)) { a.appendReplacement(body, ""); continue; }
                if (name.equals("android:lStar")) {
                    attr = "<attr name=\"android_lStar\" format=\"float|integer|reference|color|dimension|boolean|string|fraction\"/>";
                } else if (name.startsWith("android:")) {
                    // Other android: attrs keep their name and body but lose any format attribute.
                    attr = attr.replaceAll("\\s+format=\"[^\"]*\"", "");
                }
                a.appendReplacement(body, Matcher.quoteReplacement(attr));
            }
            a.appendTail(body);
            m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + body + m.group(3)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    // ---- aapt ----

    static void aapt(List<String> aarRes, Set<String> packages) throws Exception {
        // gen is deleted first, so R sources for packages that are no longer listed do not remain.
        Path gen = target.resolve("generated-sources/r");
        deleteTree(gen);
        Files.createDirectories(gen);
        // -m places each R.java in directories matching its package under -J, and -f lets aapt
        // overwrite output that already exists.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "-M",
                base.resolve("src/main/AndroidManifest.xml").toString()));
        Path appRes = base.resolve("src/main/res");
        // The app's res directory, if it exists, comes before all AAR res directories.
        // --auto-add-overlay lets the later directories add resources that the earlier ones lack.
        if (Files.isDirectory(appRes)) cmd.addAll(List.of("-S", appRes.toString()));
        for (String r : aarRes) cmd.addAll(List.of("-S", r));
        // -I links against framework-res.apk for android: resources, and -F writes the package
        // that testConfig names. The sorted package set is joined with colons, so the app's three
        // packages appear as crc.publicaccountskit:crc.uikit:crc.usertripskit, mixed with any AAR
        // packages.
        cmd.addAll(List.of("--auto-add-overlay", "--no-version-vectors", "-I", FRAMEWORK,
                "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
                "--extra-packages", String.join(":", packages)));
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        // inheritIO sends aapt's messages to the build log. A non-zero exit stops the build with
        // an exception.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    static void testConfig() throws IOException {
        // Placed under test-classes, so the file is on the test class path as
        // com/android/tools/test_config.properties.
        Path dir = Files.createDirectories(target.resolve("test-classes/com/android/tools"));
        Path assets = base.resolve("src/main/assets");
        // When the app has no assets, an empty target/merged-assets is created, so the assets path
        // always names an existing directory.
        if (!Files.isDirectory(assets)) assets = Files.createDirectories(target.resolve("merged-assets"));
        Files.writeString(dir.resolve("test_config.properties"),
                "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                        + "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                        + "android_merged_assets=" + assets + "\n"
                        + "android_custom_package=crc.oneapp\n");
    }

    // ---- parcelize: relocate the plugin from the embeddable compiler's shaded names ----

    static void relocateParcelize() throws IOException {
        Path in = target.resolve("kotlin-plugins-shaded/kotlin-parcelize-compiler.jar");
        Path out = target.resolve("kotlin-plugins/kotlin-parcelize-compiler.jar");
        // The jar is rebuilt only when the output is missing or older than the input; equal
        // timestamps count as up to date.
        if (Files.exists(out) && Files.getLastModifiedTime(out).compareTo(Files.getLastModifiedTime(in)) >= 0) return;
        Files.createDirectories(out.getParent());
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(in));
             ZipOutputStream zout = new ZipOutputStream(Files.newOutputStream(out))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                byte[] data = zin.readAllBytes();
                if (e.getName().endsWith(".class")) data = relocateClass(data);
                else if (!e.isDirectory()) data = relocate(new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                // A new ZipEntry carries only the name, so sizes, CRCs and compression are worked
                // out again rather than copied from the input.
                zout.putNextEntry(new ZipEntry(e.getName()));
                zout.write(data);
                zout.closeEntry();
            }
        }
    }

    static String relocate(String s) {
        // For example, org/jetbrains/kotlin/com/intellij/psi/PsiElement becomes
        // com/intellij/psi/PsiElement, and the dotted form is changed the same way.
        return s.replace("org/jetbrains/kotlin/com/intellij/", "com/intellij/")
                .replace("org.jetbrains.kotlin.com.intellij.", "com.intellij.");
    }

    // Rewrites the CONSTANT_Utf8 entries of a class file's constant pool; the rest is copied as is.
    static byte[] relocateClass(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        out.writeInt(in.readInt());
        out.writeShort(in.readUnsignedShort());
        out.writeShort(in.readUnsignedShort());
        // The pool uses slots 1 to count-1, since slot 0 is unused; that is why the loop starts at
        // 1.
        int count = in.readUnsignedShort();
        out.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                // Only Utf8 entries change. readUTF and writeUTF use the same two-byte length and
                // modified UTF-8 as the class file, and relocation only makes names shorter.
                case 1: out.writeUTF(relocate(in.readUTF())); break;
                // Integer, Float, the field, method and interface-method references, NameAndType,
                // Dynamic and InvokeDynamic are all four bytes long.
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18:
                    out.writeInt(in.readInt()); break;
                // Long and Double take eight bytes and two pool slots, so i skips the next index.
                case 5: case 6: out.writeLong(in.readLong()); i++; break;
                case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readUnsignedShort()); break;
                case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
                // An unknown tag stops the copy, since the size of its entry cannot be known.
                default: throw new IOException("constant pool tag " + tag);
            }
        }
        // The rest of the class refers to constants by index, not by byte offset, so it is copied
        // unchanged even when Utf8 lengths change.
        in.transferTo(out);
        return buf.toByteArray();
    }

    // ---- files ----

    interface NameFilter { boolean accept(String name); }

    static void unzip(Path zip, Path dir) throws IOException { unzip(zip, dir, n -> true); }

    static void unzip(Path zip, Path dir, NameFilter filter) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || !filter.accept(e.getName())) continue;
                Path dest = dir.resolve(e.getName()).normalize();
                // An entry whose normalised path falls outside dir, such as ../x, is skipped.
                if (!dest.startsWith(dir)) continue;
                Files.createDirectories(dest.getParent());
                Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static List<Path> filesUnder(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            return s.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
    }

    static List<Path> xmlFiles(Path dir) throws IOException {
        return filesUnder(dir).stream().filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts children before their parent directory, so each directory is
            // already empty when it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
