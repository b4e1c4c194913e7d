/*
 * Runs once per Maven build as a single-file Java program and keeps all its state in the local
 * collections of main. main parses the AAR list and stops early when the stamp from digest
 * matches. Otherwise it unpacks each AAR, gathering manifest packages, R.txt lines and macros
 * along the way, and rewrites library res only after every AAR is unpacked. aapt then compiles app
 * and library res, and addMissingRFields patches the R.java files aapt wrote. The Robolectric
 * config and the new stamp are written last, so the stamp changes only after every earlier step
 * has succeeded.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step of the Maven build (generate-sources): what the Android Gradle plugin would do for this app.
 * Unpacks the AARs that maven-dependency-plugin listed into {@code <buildDir>/aars.txt} (classes.jar and
 * libs/*.jar into the class folders), compiles src/main/res with the libraries' res by Debian's aapt into
 * {@code resources.ap_} and the R classes, and writes Robolectric's test_config.properties.
 *
 * Usage: java build/AndroidPrep.java <project dir> <build dir> <framework-res.apk>
 */
public class AndroidPrep {
    /** R of com.nk.gateway; the former library modules' packages use the same resources. */
    static final String APP_R_PACKAGE = "com.nk.gateway";
    /**
     * Added to aapt's --extra-packages, so each of these packages also gets an R class with the
     * app's resource ids.
     */
    static final List<String> OWN_R_PACKAGES = List.of("com.nk.permissions_module", "com.nk.ble_gatt_advertiser");
    /** Its R is committed (src/main/java/androidx/recyclerview/R.java) with numbers pinned in res/values/public.xml. */
    static final String COMMITTED_R_PACKAGE = "androidx.recyclerview";

    /**
     * Matches a maven-dependency-plugin list line of the form
     * group:artifact:aar:version:scope:/path/file.aar, with optional trailing text. Groups 1, 2, 4
     * and 5 are kept and the version in group 3 is not; lines of other types or shapes are
     * ignored.
     */
    static final Pattern AAR_LINE = Pattern.compile("^\\s*([^:\\s]+):([^:\\s]+):aar:([^:\\s]+):(\\w+):(.+?\\.aar)(\\s.*)?$");
    /**
     * Finds an API qualifier in a res folder name: values-v31 gives 31, drawable-night-v30 gives
     * 30 and values-sw600dp-v13 gives 13. The digits must end the name or be followed by another
     * dash.
     */
    static final Pattern API_FOLDER = Pattern.compile("-v(\\d+)(-|$)");

    /**
     * All three arguments are positional and required. Paths are made absolute so the values
     * passed to aapt and written into test_config.properties do not depend on the working
     * directory.
     */
    public static void main(String[] args) throws Exception {
        Path project = Path.of(args[0]).toAbsolutePath();
        Path out = Path.of(args[1]).toAbsolutePath();
        String frameworkRes = args[2];
        Path manifest = project.resolve("src/main/AndroidManifest.xml");
        Path appRes = project.resolve("src/main/res");
        Path assets = project.resolve("src/main/assets");
        Path rOut = out.resolve("generated-sources/r");
        Path apk = out.resolve("resources.ap_");

        List<String[]> aars = new ArrayList<>();
        for (String line : Files.readAllLines(out.resolve("aars.txt"))) {
            Matcher m = AAR_LINE.matcher(line);
            if (m.matches()) {
                // Each entry is {group, artifact, scope, aar path}, and the rest of main reads it
                // by index.
                aars.add(new String[]{m.group(1), m.group(2), m.group(4), m.group(5).trim()});
            }
        }

        // The res and assets folders enter the stamp by the path, size and modification time of
        // each file, while the manifest and this script enter by content, so editing the build
        // step itself also forces a rerun.
        String stamp = digest(aars.toString(), manifest, appRes, assets, project.resolve("build/AndroidPrep.java"));
        Path stampFile = out.resolve("android-prep.stamp");
        // Besides a matching stamp, the resource APK and one class from an unpacked AAR must
        // exist, so a wiped classes folder forces a rerun even when no input changed.
        if (Files.exists(apk) && Files.exists(stampFile) && Files.readString(stampFile).equals(stamp)
                && Files.exists(out.resolve("classes/androidx/appcompat/app/AppCompatActivity.class"))) {
            System.out.println("[android-prep] up to date");
            return;
        }

        // Extracted library res and generated R sources are rebuilt from scratch, so files from
        // AARs no longer listed do not linger. The class folders are not cleared; extracted
        // classes overwrite what is already there.
        Path libResRoot = out.resolve("aar-res");
        deleteTree(libResRoot);
        deleteTree(rOut);
        Files.createDirectories(rOut);
        // packages keeps first-seen order and drops duplicates, rTxt is a TreeMap so resource
        // types are later handled in sorted order, and macros keeps the last definition of each
        // name.
        Set<String> packages = new LinkedHashSet<>();
        List<Path> libResDirs = new ArrayList<>();
        Map<String, List<String>> rTxt = new TreeMap<>();
        Map<String, String> macros = new LinkedHashMap<>();

        for (String[] aar : aars) {
            // AARs of test scope unpack into test-classes, and every other scope unpacks into
            // classes.
            Path classesDir = out.resolve("test".equals(aar[2]) ? "test-classes" : "classes");
            Files.createDirectories(classesDir);
            Path resDir = libResRoot.resolve(aar[0] + "_" + aar[1]).resolve("res");
            try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(Path.of(aar[3])))) {
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    String name = e.getName();
                    if (e.isDirectory()) {
                        continue;
                    }
                    // classes.jar and the jars bundled under libs/ are expanded into the class
                    // folder rather than kept as jar files.
                    if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                        unzipJar(zip.readAllBytes(), classesDir);
                    } else if (name.startsWith("res/")) {
                        // Entry names already begin with res/, so resolving them against the
                        // parent places them under this AAR's own group_artifact/res folder.
                        Path target = resDir.getParent().resolve(name);
                        Files.createDirectories(target.getParent());
                        Files.write(target, zip.readAllBytes());
                    } else if (name.equals("AndroidManifest.xml")) {
                        // The package is read by a regex over the manifest text. The committed
                        // package is left out, so aapt generates no second R beside the committed
                        // one.
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.readAllBytes(), StandardCharsets.UTF_8));
                        if (m.find() && !m.group(1).equals(COMMITTED_R_PACKAGE)) {
                            packages.add(m.group(1));
                        }
                    } else if (name.equals("R.txt")) {
                        // R.txt lines look like 'int anim name value' or 'int[] styleable Name {
                        // a, b }'. Field 1 is the resource type, so the lines of all libraries are
                        // pooled per type.
                        for (String l : new String(zip.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                            if (!l.isBlank()) {
                                String[] p = l.split(" ", 4);
                                rTxt.computeIfAbsent(p[1], k -> new ArrayList<>()).add(l);
                            }
                        }
                    }
                }
            }
            // Macros of all libraries are gathered before any file is rewritten, because one
            // library may reference a macro defined in another; the rewriting therefore runs in
            // the separate loop below.
            if (Files.isDirectory(resDir)) {
                collectMacros(resDir, macros);
                libResDirs.add(resDir);
            }
        }
        for (Path resDir : libResDirs) {
            rewriteLibraryRes(resDir, macros);
        }
        // The app package is removed because --custom-package already produces its R.
        packages.addAll(OWN_R_PACKAGES);
        packages.remove(APP_R_PACKAGE);

        // -m writes R.java into package folders under rOut, -f overwrites the old APK, and
        // --auto-add-overlay lets a later -S folder add resources the earlier ones lack. aapt
        // gives the first -S folder precedence, so app res, added first, overrides library res of
        // the same name.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", frameworkRes, "-J", rOut.toString(), "-F", apk.toString(),
                "--custom-package", APP_R_PACKAGE, "--extra-packages", String.join(":", packages)));
        if (Files.isDirectory(appRes)) {
            cmd.addAll(List.of("-S", appRes.toString()));
        }
        for (Path resDir : libResDirs) {
            cmd.addAll(List.of("-S", resDir.toString()));
        }
        // A res or assets folder that does not exist is simply not passed to aapt.
        if (Files.isDirectory(assets)) {
            cmd.addAll(List.of("-A", assets.toString()));
        }
        // aapt's output goes straight to the build log. A non-zero exit stops the build before the
        // stamp is written, so the next run tries again.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
        // Runs after aapt because it patches the R.java files aapt has just written.
        addMissingRFields(rOut, rTxt);

        // Robolectric reads this file from the test classpath to find the manifest, the resource
        // APK and the package of R.
        Path config = out.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_custom_package=" + APP_R_PACKAGE + "\n");
        Files.writeString(stampFile, stamp);
        // The count adds one for the app's own package, which was removed from packages above.
        System.out.println("[android-prep] " + aars.size() + " AARs, R for " + (packages.size() + 1) + " packages");
    }

    /**
     * Copies each file of the jar over whatever the class folder holds, so when two jars carry the
     * same path the AAR unpacked later wins. Entries under META-INF/ are skipped, except service
     * registrations under META-INF/services/ and .kotlin_module files, which are kept.
     */
    static void unzipJar(byte[] jar, Path classesDir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new java.io.ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.isDirectory() || e.getName().startsWith("META-INF/") && !e.getName().startsWith("META-INF/services/")
                        && !e.getName().endsWith(".kotlin_module")) {
                    continue;
                }
                Path target = classesDir.resolve(e.getName());
                Files.createDirectories(target.getParent());
                // Files.copy reads the current entry to its end from the shared ZipInputStream,
                // and getNextEntry then moves past it.
                Files.copy(zip, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Only files in values* folders are searched. A macro body is taken up to the first '<' and
     * trimmed, and a later definition of the same name replaces an earlier one.
     */
    static void collectMacros(Path resDir, Map<String, String> macros) throws IOException {
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        for (Path f : files(resDir)) {
            if (f.getParent().getFileName().toString().startsWith("values")) {
                Matcher m = macro.matcher(Files.readString(f));
                while (m.find()) {
                    macros.put(m.group(1), m.group(2).trim());
                }
            }
        }
    }

    /** What aapt1 (API 29) can't read in current library res, rewritten to forms it reads. */
    static void rewriteLibraryRes(Path resDir, Map<String, String> macros) throws IOException {
        // Folders qualified for an API above 29 are deleted whole, so values-v31 goes and
        // values-v29 stays. Their resources then have no entry in aapt's output, which is why
        // addMissingRFields exists.
        try (Stream<Path> dirs = Files.list(resDir)) {
            for (Path dir : dirs.toList()) {
                Matcher api = API_FOLDER.matcher(dir.getFileName().toString());
                if (api.find() && Integer.parseInt(api.group(1)) > 29) {
                    deleteTree(dir);
                }
            }
        }
        for (Path f : files(resDir)) {
            if (!f.toString().endsWith(".xml")) {
                continue;
            }
            String text = Files.readString(f);
            String before = text;
            // Macro references are replaced by their value in every XML file, layouts included,
            // before the definitions themselves are stripped from values files.
            for (Map.Entry<String, String> m : macros.entrySet()) {
                text = text.replace("@macro/" + m.getKey(), m.getValue());
            }
            if (f.getParent().getFileName().toString().startsWith("values")) {
                // In values files, macro definitions are dropped and both the empty and the
                // self-closing <id> forms become <item type="id">. Percentage dimens such as 50%
                // become <item type="dimen">, and declare-styleable blocks are cleaned by
                // rewriteStyleables.
                text = text.replaceAll("<macro name=\"[^\"]+\">[^<]*</macro>", "");
                text = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                text = text.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                text = text.replaceAll("<dimen name=\"([^\"]+)\">([-0-9.]+%)</dimen>", "<item type=\"dimen\" name=\"$1\">$2</item>");
                text = rewriteStyleables(text);
            } else {
                // In all other XML, a reference @id/x becomes @+id/x, which declares the id where
                // it is used instead of requiring a values entry.
                text = text.replace("\"@id/", "\"@+id/");
            }
            // Files whose text did not change are not rewritten.
            if (!text.equals(before)) {
                Files.writeString(f, text);
            }
        }
    }

    /**
     * Rebuilds each declare-styleable block attr by attr and leaves the text outside the blocks as
     * it is. Within a block, only the first attr of each name is kept. android:lStar is dropped
     * because the API 29 framework passed by -I defines no such attribute, and format is stripped
     * from android: attrs. Example: <attr name="a"/><attr name="a" format="color"/><attr
     * name="android:color" format="color"/> becomes <attr name="a"/><attr name="android:color"/>.
     * quoteReplacement keeps any $ or \ in the text literal.
     */
    static String rewriteStyleables(String text) {
        Matcher m = Pattern.compile("(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL).matcher(text);
        StringBuilder sb = new StringBuilder();
        Pattern attr = Pattern.compile("<attr\\s[^>]*?name=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)", Pattern.DOTALL);
        while (m.find()) {
            Set<String> seen = new LinkedHashSet<>();
            Matcher a = attr.matcher(m.group(2));
            StringBuilder body = new StringBuilder();
            while (a.find()) {
                String name = a.group(1);
                String element = a.group();
                if (!seen.add(name) || name.equals("android:lStar")) {
                    element = "";
                } else if (name.startsWith("android:")) {
                    element = element.replaceAll("\\s+format=\"[^\"]*\"", "");
                }
                a.appendReplacement(body, Matcher.quoteReplacement(element));
            }
            a.appendTail(body);
            m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + body + m.group(3)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** Fields the libraries' R.txt name that aapt made none for (resources of dropped v30+ folders): value 0. */
    static void addMissingRFields(Path rOut, Map<String, List<String>> rTxt) throws IOException {
        // Runs over every R.java aapt wrote, one per package, and adds the same pooled R.txt
        // fields to each. For each type, the nested class is found by its header and its end by
        // the first newline-four-spaces-brace after it, matching aapt's indentation; the names it
        // already declares are then collected. Each R.txt name not yet present is inserted right
        // after the header, and because present grows as names are added, a name listed by two
        // libraries is added once. Types aapt made no class for are gathered in extra.
        Pattern field = Pattern.compile("public static final int(?:\\[\\])? (\\w+)\\s*=");
        for (Path r : files(rOut)) {
            if (!r.getFileName().toString().equals("R.java")) {
                continue;
            }
            String text = Files.readString(r);
            StringBuilder extra = new StringBuilder();
            for (Map.Entry<String, List<String>> type : rTxt.entrySet()) {
                String head = "public static final class " + type.getKey() + " {";
                int start = text.indexOf(head);
                Set<String> present = new java.util.HashSet<>();
                if (start >= 0) {
                    Matcher m = field.matcher(text.substring(start, text.indexOf("\n    }", start)));
                    while (m.find()) {
                        present.add(m.group(1));
                    }
                }
                StringBuilder fields = new StringBuilder();
                for (String line : type.getValue()) {
                    String[] p = line.split(" ", 4);
                    if (!present.add(p[2])) {
                        continue;
                    }
                    if (p[0].equals("int[]")) {
                        // An int[] gets as many zeros as its R.txt array lists: 'int[] styleable
                        // Foo { 0x1, 0x2 }' has p[3] '{ 0x1, 0x2 }', which is stripped to
                        // '0x1,0x2' and gives ={0,0}.
                        int count = p.length > 3 ? p[3].replaceAll("[{}\\s]", "").split(",").length : 0;
                        fields.append("        public static final int[] ").append(p[2]).append("={")
                                .append(String.join(",", java.util.Collections.nCopies(count, "0"))).append("};\n");
                    } else {
                        fields.append("        public static final int ").append(p[2]).append("=0;\n");
                    }
                }
                if (fields.length() == 0) {
                    continue;
                }
                if (start < 0) {
                    extra.append("    ").append(head).append("\n").append(fields).append("    }\n");
                } else {
                    text = text.substring(0, start + head.length()) + "\n" + fields + text.substring(start + head.length());
                }
            }
            // The last brace in the file closes R itself, so the classes in extra land inside it.
            int last = text.lastIndexOf('}');
            Files.writeString(r, text.substring(0, last) + extra + "}\n");
        }
    }

    /**
     * Each directory contributes one path:size:modified-time string per regular file, in sorted
     * path order, so the result does not depend on walk order. Each other existing path
     * contributes its bytes, and a missing path contributes nothing. The result is the lowercase
     * hex form of the SHA-256.
     */
    static String digest(String aars, Path... inputs) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(aars.getBytes(StandardCharsets.UTF_8));
        for (Path input : inputs) {
            if (Files.isDirectory(input)) {
                for (Path f : files(input)) {
                    md.update((f + ":" + Files.size(f) + ":" + Files.getLastModifiedTime(f)).getBytes(StandardCharsets.UTF_8));
                }
            } else if (Files.exists(input)) {
                try (InputStream in = Files.newInputStream(input)) {
                    md.update(in.readAllBytes());
                }
            }
        }
        return HexFormat.of().formatHex(md.digest());
    }

    /**
     * Walks the whole tree and returns only regular files, sorted by path; the walk stream is
     * closed before returning.
     */
    static List<Path> files(Path root) throws IOException {
        try (Stream<Path> s = Files.walk(root)) {
            return s.filter(Files::isRegularFile).sorted().toList();
        }
    }

    /**
     * Deletes in reverse path order, so files and subfolders go before the folder that holds them;
     * a root that does not exist is left alone.
     */
    static void deleteTree(Path root) throws IOException {
        if (Files.exists(root)) {
            try (Stream<Path> s = Files.walk(root)) {
                for (Path p : s.sorted(java.util.Comparator.reverseOrder()).toList()) {
                    Files.delete(p);
                }
            }
        }
    }
}
