package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarFile;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Spigot server program, which is not served: it loads the jars in a plugins
 * folder by their plugin.yml, gives each its data folder plugins/name and enables it, waits for
 * "stop" or the end of input, then disables them. It lets no player connect; its callers add online
 * players to {@link #players}.
 */
public class SpigotStandIn implements Server {

    public final Collection<Player> players = new CopyOnWriteArrayList<>();
    private final Logger logger = Logger.getLogger("Minecraft");

    public static void main(String[] args) throws Exception {
        new SpigotStandIn().run(new File("plugins"), new BufferedReader(new InputStreamReader(System.in)));
    }

    public void run(File pluginsFolder, BufferedReader input) throws IOException, ReflectiveOperationException {
        Bukkit.setServer(this);
        List<JavaPlugin> plugins = new ArrayList<>();
        File[] jars = pluginsFolder.listFiles((folder, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            Map<String, Object> description;
            try (JarFile file = new JarFile(jar); InputStream in = file.getInputStream(file.getEntry("plugin.yml"))) {
                description = new Yaml().load(in);
            }
            ClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
            JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
            String name = (String) description.get("name");
            plugin.init(name, new File(pluginsFolder, name));
            plugin.onEnable();
            plugins.add(plugin);
        }
        for (String line; (line = input.readLine()) != null && !line.equals("stop"); )
            logger.info("Unknown command. Type \"stop\" to stop the server.");
        for (JavaPlugin plugin : plugins)
            plugin.onDisable();
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return players;
    }
}
