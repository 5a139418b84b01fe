// Stand-in for Minecraft's mutable text component. A key resolves from assets/<namespace>/lang/en_us.json on the
// class path, the namespace being the key's second part (button.fentadex.back), and stays as it is when missing.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Map;

public class MutableComponent implements Component {
    private static final Map<String, Map<String, String>> LANGUAGES = new HashMap<>();
    private final String text;
    private final Object[] args;
    private final boolean translatable;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, Object[] args, boolean translatable) {
        this.text = text;
        this.args = args;
        this.translatable = translatable;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder result = new StringBuilder(translatable ? translate() : text);
        for (Component sibling : siblings) result.append(sibling.getString());
        return result.toString();
    }

    private String translate() {
        String[] parts = text.split("\\.");
        // Only the lang file of the key's second part is read, while the game merges every
        // namespace's file, so a key filed elsewhere resolves there but not here.
        String template = LANGUAGES.computeIfAbsent(parts.length > 1 ? parts[1] : "minecraft", MutableComponent::load)
                .getOrDefault(text, text);
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = args[i] instanceof Component component ? component.getString() : String.valueOf(args[i]);
        }
        try {
            // This takes any Java conversion, while the game's translations take only %s-style
            // places.
            return String.format(template, values);
        } catch (IllegalFormatException ignored) {
            return template;
        }
    }

    private static Map<String, String> load(String namespace) {
        try (InputStream in = MutableComponent.class.getClassLoader()
                .getResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
            return in == null ? Map.of() : new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, String>>() { }.getType());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
