package client_main;

import client.ProgramPath;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The game libraries: one jar a game type, <program folder>/Library/<game type>.jar, holding the package getPackageName(game type).
 */
class Library {

	private final Map<String, URLClassLoader> loaders = new HashMap<>();

	//---- find the installed game libraries ----
	ArrayList<String> loadLibrary(ClassLoader parent) throws IOException {
		ArrayList<String> games = new ArrayList<String>();
		File[] jars = new File(ProgramPath.getProgramPath(), "Library").listFiles((dir, name) -> name.endsWith(".jar"));
		if(jars == null)
			return games;
		
		Arrays.sort(jars);
		for(File jar : jars) {
			String gameType = jar.getName().substring(0, jar.getName().length() - ".jar".length());
			loaders.put(gameType, new URLClassLoader(new URL[]{ jar.toURI().toURL() }, parent));
			games.add(gameType);
		}
		return games;
	}

	String getPackageName(String gameType) {
		return gameType.toLowerCase();
	}

	//---- null types and args: the constructor without arguments ----
	Object loadClass(ClassLoader parent, String gameType, String className, Class<?>[] types, Object[] args) throws ReflectiveOperationException {
		return findClass(gameType, className).getConstructor(types).newInstance(args);
	}

	//---- a null instance: a static method ----
	Object invokeClassMethod(ClassLoader parent, String gameType, String className, Object instance, String methodName, Class<?>[] types, Object[] args) throws ReflectiveOperationException {
		return findClass(gameType, className).getMethod(methodName, types).invoke(instance, args);
	}

	private Class<?> findClass(String gameType, String className) throws ClassNotFoundException {
		URLClassLoader loader = loaders.get(gameType);
		if(loader == null)
			throw new ClassNotFoundException(String.format("Game Library %s is not loaded", gameType));
		return Class.forName(String.format("%s.%s", getPackageName(gameType), className), true, loader);
	}

	//---- release the jars, so that an update can replace them ----
	void closeAll() {
		for(URLClassLoader loader : loaders.values()) {
			try {
				loader.close();
			}
			catch (IOException e) { }
		}
		loaders.clear();
	}
}
