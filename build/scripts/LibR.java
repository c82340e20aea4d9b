/*
 * Generates a Java R class for each package=R.txt argument after the first two. It keeps only the
 * class-and-name pairs that the library's R.txt lists, and takes each field's type and value from
 * the app's R.txt. The app file is indexed first. Each library is then grouped into nested classes
 * and written under the gen dir.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

/**
 * Writes an R class for each library package from the library's own R.txt, with the ids that aapt gave the
 * app (the app's R.txt), as Android's build does for AARs.
 * Run: java LibR.java <app R.txt> <gen dir> <package>=<library R.txt> ...
 */
public class LibR {
    public static void main(String[] args) throws IOException {
        Map<String, String> app = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)) {
            // A limit of 4 keeps a value that contains spaces, such as an int[] list, in one
            // field.
            String[] f = line.split(" ", 4);
            if (f.length == 4) app.put(f[1] + " " + f[2], line);
        }
        for (int i = 2; i < args.length; i++) {
            String pkg = args[i].substring(0, args[i].indexOf('='));
            Path rtxt = Paths.get(args[i].substring(args[i].indexOf('=') + 1));
            // Sorted, so the nested classes come out in name order.
            Map<String, StringBuilder> types = new TreeMap<>();
            for (String line : Files.readAllLines(rtxt, StandardCharsets.UTF_8)) {
                String[] f = line.split(" ", 4);
                if (f.length < 4) continue;
                String own = app.get(f[1] + " " + f[2]);
                if (own == null) continue;
                String[] o = own.split(" ", 4);
                // Braces are trimmed and put back, so "{0x1,0x2}" becomes "{ 0x1,0x2 }".
                String value = o[0].equals("int[]") ? "{ " + o[3].replaceAll("^\\{\\s*|\\s*\\}$", "") + " }" : o[3];
                types.computeIfAbsent(f[1], k -> new StringBuilder())
                        .append("    public static final ").append(o[0]).append(' ').append(f[2])
                        .append(" = ").append(value).append(";\n");
            }
            StringBuilder out = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            for (Map.Entry<String, StringBuilder> e : types.entrySet())
                out.append("  public static final class ").append(e.getKey()).append(" {\n").append(e.getValue()).append("  }\n");
            out.append("}\n");
            // Dots become folders, so package a.b is written to <gen>/a/b/R.java.
            Path dir = Paths.get(args[1], pkg.split("\\."));
            Files.createDirectories(dir);
            Files.write(dir.resolve("R.java"), out.toString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
