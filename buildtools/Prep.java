// Build step run by Maven (exec plugin, generate-sources): unpacks the AARs' classes onto the class
// path, builds the database assets from SQL, stages the resources so Debian's aapt 1 accepts them,
// links them into target/resources.ap_, writes R for the app and each library package, and writes
// Robolectric's test_config.properties. Argument: the project folder.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class Prep {
    static Path base, target;

    public static void main(String[] args) throws Exception {
        // The project folder must be the first argument; every other path is resolved against it
        // or its target folder.
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        // AARs are keyed by file name without .aar and sorted by name. Only those under aars/test
        // are unpacked; membership in aars/main only decides whether their classes go to classes
        // or test-classes. An AAR found only under aars/main is never unpacked.
        Map<String, Path> main = aars("aars/main"), all = aars("aars/test");
        List<Path> resDirs = new ArrayList<>();
        // Keyed by manifest package, in AAR name order; two AARs with the same package leave only
        // the later R.txt.
        Map<String, Path> symbolsOf = new LinkedHashMap<>();
        for (Map.Entry<String, Path> aar : all.entrySet()) {
            boolean isMain = main.containsKey(aar.getKey());
            Path out = target.resolve("aar/" + aar.getKey());
            unzip(aar.getValue(), out);
            Path classes = target.resolve(isMain ? "classes" : "test-classes");
            // classes.jar and the jars under libs all unpack into one folder, replacing existing
            // files. For a class present in two AARs, the copy from the AAR later in name order is
            // kept.
            if (Files.exists(out.resolve("classes.jar"))) unzip(out.resolve("classes.jar"), classes);
            if (Files.isDirectory(out.resolve("libs")))
                for (Path jar : list(out.resolve("libs"))) unzip(jar, classes);
            // Only libraries with a non-empty res folder are staged and passed to aapt, in AAR
            // name order.
            if (Files.isDirectory(out.resolve("res")) && list(out.resolve("res")).size() > 0) {
                Path staged = target.resolve("staged/" + aar.getKey());
                stage(out.resolve("res"), staged);
                resDirs.add(staged);
            }
            String pkg = packageOf(out.resolve("AndroidManifest.xml"));
            if (pkg != null && Files.exists(out.resolve("R.txt"))) symbolsOf.put(pkg, out.resolve("R.txt"));
        }
        // The order matters. link passes target/assets to aapt, so the databases must exist first.
        // writeR reads the R.txt that link produces, and the test config names the assets and
        // resources.ap_ written before it.
        buildDatabases();
        link(resDirs);
        writeR(symbolsOf);
        writeTestConfig();
    }

    static Map<String, Path> aars(String dir) throws IOException {
        Map<String, Path> result = new TreeMap<>();
        Path d = target.resolve(dir);
        if (Files.isDirectory(d)) for (Path p : list(d)) result.put(p.getFileName().toString().replaceAll("\\.aar$", ""), p);
        return result;
    }

    static List<Path> list(Path dir) throws IOException {
        // Sorted because Files.list gives no fixed order; this keeps every later loop repeatable,
        // and with it which duplicate wins.
        try (Stream<Path> s = Files.list(dir)) { return s.sorted().collect(Collectors.toList()); }
    }

    static void unzip(Path zip, Path out) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path to = out.resolve(e.getName()).normalize();
                // && binds before ||, so three kinds of entry are skipped. These are names whose
                // normalized path leaves out (such as ../x), directory entries (their folders are
                // made as their files arrive) and signature files ending in .SF under META-INF.
                if (!to.startsWith(out) || e.isDirectory() || e.getName().startsWith("META-INF/") && e.getName().endsWith(".SF")) continue;
                Files.createDirectories(to.getParent());
                Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Copies a library's res, mended where aapt 1 refuses what newer tools accept. */
    static void stage(Path res, Path out) throws IOException {
        // Emptied first so that files from an earlier run which the AAR no longer has do not
        // linger.
        deleteTree(out);
        try (Stream<Path> files = Files.walk(res)) {
            for (Path f : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // Only the parent folder's name is kept, so each file lands one level below out;
                // res/navigation-v21/a.xml goes to out/xml-v21/a.xml.
                String dir = f.getParent().getFileName().toString();
                // Anchored at the start so qualifiers survive: font-v26 becomes raw-v26.
                dir = dir.replaceFirst("^navigation", "xml").replaceFirst("^font", "raw");
                Path to = out.resolve(dir).resolve(f.getFileName());
                Files.createDirectories(to.getParent());
                if (f.toString().endsWith(".xml")) {
                    String text = Files.readString(f);
                    // References follow the renamed folders, so @navigation/main becomes
                    // @xml/main.
                    text = text.replace("@navigation/", "@xml/").replace("@font/", "@raw/");
                    text = text.replaceAll("<id name=", "<item type=\"id\" name=");
                    // Drops format from redeclared android: attrs in either attribute order, so
                    // <attr name="android:textSize" format="dimension"/> becomes <attr
                    // name="android:textSize"/>.
                    text = text.replaceAll("(<attr name=\"android:[^\"]*\")\\s+format=\"[^\"]*\"", "$1")
                               .replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:");
                    // Every reference may now declare its id. @+id/ is left alone because it does
                    // not contain the text @id/.
                    text = text.replaceAll("@id/", "@+id/");
                    Files.writeString(to, text);
                } else {
                    Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static String packageOf(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // The first package="..." anywhere in the manifest wins. With none, main records no
        // symbols for that AAR.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /** Each src/main/sql/NAME.sql becomes the asset NAME.db. */
    static void buildDatabases() throws Exception {
        Path assets = target.resolve("assets");
        // Rebuilt from scratch: source assets are copied first and the databases added after them.
        deleteTree(assets);
        Path src = base.resolve("src/main/assets");
        if (Files.isDirectory(src)) copyTree(src, assets);
        // Made even when there are no assets, because link always passes this folder to aapt.
        Files.createDirectories(assets);
        Path sql = base.resolve("src/main/sql");
        if (!Files.isDirectory(sql)) return;
        for (Path f : list(sql)) {
            // Every file in the folder goes to sqlite3, so times.sql becomes assets/times.db. If a
            // file of that name was copied from src/main/assets, the script runs against it.
            Path db = assets.resolve(f.getFileName().toString().replaceAll("\\.sql$", ".db"));
            // The script reaches sqlite3 on standard input; run keeps this redirect because it is
            // not PIPE.
            run(new ProcessBuilder("sqlite3", db.toString()).redirectInput(f.toFile()));
        }
    }

    static void link(List<Path> resDirs) throws Exception {
        Path symbols = target.resolve("symbols");
        Files.createDirectories(symbols);
        // -f overwrites the outputs, -m puts R.java under package folders in -J, and
        // --auto-add-overlay lets the later -S folders add resources that the app's res lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-S", base.resolve("src/main/res").toString()));
        // aapt lets the first matching -S folder win, so the app's own res takes precedence over
        // every library's staged copy.
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        // --output-text-symbols writes symbols/R.txt, the table that writeR reads.
        cmd.addAll(List.of("-A", target.resolve("assets").toString(), "-F", target.resolve("resources.ap_").toString(),
                "-J", symbols.toString(), "--output-text-symbols", symbols.toString()));
        run(new ProcessBuilder(cmd));
    }

    /** R in full for the two app packages; for each library package, only its own symbols. */
    static void writeR(Map<String, Path> symbolsOf) throws IOException {
        // Each line reads like int string app_name 0x7f0a0001, or int[] styleable X { ... } for
        // arrays.
        List<String> lines = Files.readAllLines(target.resolve("symbols/R.txt"));
        Map<String, String> byKey = new LinkedHashMap<>();
        // Indexed by type and name, so a library's entry finds the id assigned in this link.
        for (String l : lines) byKey.put(key(l), l);
        for (String pkg : new String[]{"com.garvavia.prayerapp", "com.garvavia.quran"}) writeR(pkg, lines, true);
        for (Map.Entry<String, Path> e : symbolsOf.entrySet()) {
            // Packages under the app's own prefix are skipped, because the loop above already
            // wrote them in full.
            if (e.getKey().startsWith("com.garvavia")) continue;
            List<String> own = new ArrayList<>();
            // Keys from the library's own R.txt are looked up in the linked table, so the values
            // are this link's ids, not those in the AAR. Keys that the link did not produce are
            // dropped.
            for (String l : Files.readAllLines(e.getValue())) if (byKey.containsKey(key(l))) own.add(byKey.get(key(l)));
            writeR(e.getKey(), own, false);
        }
    }

    static String key(String line) {
        // The limit of 4 keeps an array value with spaces whole: int[] styleable X { 0x1, 0x2 }
        // gives p[3] = { 0x1, 0x2 }. A line of fewer than three fields is its own key.
        String[] p = line.split(" ", 4);
        return p.length < 3 ? line : p[1] + " " + p[2];
    }

    static void writeR(String pkg, List<String> lines, boolean constant) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        String mod = constant ? "public static final " : "public static ";
        for (String l : lines) {
            String[] p = l.split(" ", 4);
            if (p.length < 4) continue;
            // Array values are rebuilt from their elements, so {0x1,0x2} becomes { 0x1,0x2 }. {}
            // becomes {  }, which is still a valid empty initializer.
            String value = p[0].equals("int[]") ? "{ " + p[3].replaceAll("[{}]", "").trim() + " }" : p[3];
            types.computeIfAbsent(p[1], t -> new StringBuilder())
                 .append("    ").append(mod).append(p[0]).append(' ').append(p[2]).append(" = ").append(value).append(";\n");
        }
        StringBuilder out = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet())
            out.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
        out.append("}\n");
        Path file = target.resolve("generated-sources/r/" + pkg.replace('.', '/') + "/R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, out);
    }

    static void writeTestConfig() throws IOException {
        // Written to the test class path at com/android/tools/test_config.properties, where
        // Robolectric looks for it.
        Path file = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_merged_assets=" + target.resolve("assets") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=com.garvavia.prayerapp\n");
    }

    static void run(ProcessBuilder pb) throws Exception {
        // Merging standard error into the output lets one read drain both, so the tool cannot
        // stall on a full error pipe.
        pb.redirectErrorStream(true);
        // A process whose input was not redirected inherits this one's input, instead of getting a
        // pipe that nothing writes to or closes.
        if (pb.redirectInput() == ProcessBuilder.Redirect.PIPE) pb.redirectInput(ProcessBuilder.Redirect.INHERIT);
        Process p = pb.start();
        // All output is read before waitFor, so a chatty tool cannot block on a full pipe. The
        // text is shown only if the tool fails.
        String output = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) throw new IllegalStateException(String.join(" ", pb.command()) + " failed:\n" + output);
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path t = to.resolve(from.relativize(f).toString());
                Files.createDirectories(t.getParent());
                Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            // Reverse order puts a folder's contents before the folder itself, so each folder is
            // empty when it is deleted.
            for (Path f : files.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
