// Part of the stand-in host: where the stand-in game prints what a player would see or hear.
package host;

import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public final class Out {
    private static Consumer<String> sink = System.out::println;
    private static final Map<String, Integer> PARTICLES = new TreeMap<>();

    public static void to(Consumer<String> value) { sink = value; }
    public static void line(String text) { sink.accept(text); }

    /** A text as the game holds it: its translation key and arguments (and the translated text), or the literal text. */
    public static String describe(Component text) {
        String shown = text.getString();
        if (text.key() == null) return '"' + shown + '"';
        StringBuilder out = new StringBuilder(text.key());
        if (!text.args().isEmpty()) {
            out.append(" [");
            for (int i = 0; i < text.args().size(); i++) {
                Object arg = text.args().get(i);
                out.append(i == 0 ? "" : ", ").append(arg instanceof Component c ? describe(c) : String.valueOf(arg));
            }
            out.append(']');
        }
        if (!shown.equals(text.key())) out.append(" \"").append(shown).append('"');
        return out.toString();
    }

    /** Particles are counted, not printed one by one; flush() prints the counts. */
    public static void particles(String type, int count) { PARTICLES.merge(type, count, Integer::sum); }

    public static void flush() {
        if (PARTICLES.isEmpty()) return;
        StringBuilder out = new StringBuilder("particles:");
        PARTICLES.forEach((type, n) -> out.append(' ').append(type).append(" x").append(n));
        PARTICLES.clear();
        line(out.toString());
    }

    private Out() {}
}
