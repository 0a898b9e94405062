import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Copies the common sources, written in Fabric intermediary names, into the build's generated
 * sources in official names, as Fabric's own toolchain does between intermediary and named code.
 * Import lines get the fully qualified name, other uses the simple name; a nested class reads
 * Outer.Inner, or just Inner right after its outer class. Tokens are replaced whole-word.
 * A file whose path builtDir also holds is left out: that copy is the fuller one and is built.
 *
 * Usage: java Remap.java mappings.tsv outDir builtDir srcDir...
 */
public class Remap {
    private static final Pattern TOKEN = Pattern.compile("\\b(?:class|method|field|comp)_\\d+\\b");
    private static final Pattern IMPORT = Pattern.compile("^(\\s*import\\s+)net\\.minecraft\\.(class_\\d+)\\s*;");

    public static void main(String[] args) throws IOException {
        Map<String, String> names = new HashMap<>();
        for (String line : Files.readAllLines(Path.of(args[0]), StandardCharsets.UTF_8)) {
            String[] cols = line.split("\t");
            if (cols.length >= 2) names.put(cols[0], cols[1]);
        }
        Path out = Path.of(args[1]);
        Path built = Path.of(args[2]);
        for (int i = 3; i < args.length; i++) {
            Path src = Path.of(args[i]);
            List<Path> files;
            try (Stream<Path> walk = Files.walk(src)) {
                files = walk.filter(p -> p.toString().endsWith(".java")).toList();
            }
            for (Path file : files) {
                String rel = src.relativize(file).toString();
                if (Files.exists(built.resolve(rel))) continue;
                Path target = out.resolve(rel);
                Files.createDirectories(target.getParent());
                StringBuilder text = new StringBuilder();
                for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                    text.append(remapLine(line, names, file)).append('\n');
                }
                Files.writeString(target, text, StandardCharsets.UTF_8);
            }
        }
    }

    private static String remapLine(String line, Map<String, String> names, Path file) {
        Matcher imp = IMPORT.matcher(line);
        if (imp.find()) {
            return imp.group(1) + official(names, imp.group(2), file).replace('$', '.') + ";" + line.substring(imp.end());
        }
        Matcher m = TOKEN.matcher(line);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String name = official(names, m.group(), file);
            if (m.group().startsWith("class_")) {
                String simple = name.substring(name.lastIndexOf('.') + 1);
                boolean afterOuter = m.start() > 0 && line.charAt(m.start() - 1) == '.';
                name = afterOuter ? simple.substring(simple.lastIndexOf('$') + 1) : simple.replace('$', '.');
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(name));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static String official(Map<String, String> names, String token, Path file) {
        String name = names.get(token);
        if (name == null) throw new IllegalStateException("No mapping for " + token + " in " + file);
        return name;
    }
}
