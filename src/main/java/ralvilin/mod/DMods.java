package ralvilin.mod;

import meltera.rt.IRWFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Mods from a packed file: an int32 count, then per mod a string name, a string initJs, an int32
 * count and per script a string name and a string source.
 */
public class DMods {
	public List<Mod> mods = new ArrayList<Mod>();

	public static class Mod {
		public Project project = new Project();
		public Scripts script = new Scripts();
	}

	public static class Project {
		public String name;
		public Js js = new Js();
	}

	public static class Js {
		public String initJs;
	}

	public static class Scripts {
		public List<Script> list = new ArrayList<Script>();
	}

	public static class Script {
		public String name;
		public String script;
	}

	public void load(String packedName) {
		// This throws when the pack lacks the file, and no mods are added.
		IRWFile f = new IRWFile(packedName);
		int n = f.readInt32();
		for (int i = 0; i < n; i++) {
			Mod m = new Mod();
			m.project.name = f.readString();
			m.project.js.initJs = f.readString();
			int c = f.readInt32();
			for (int j = 0; j < c; j++) {
				Script s = new Script();
				s.name = f.readString();
				s.script = f.readString();
				m.script.list.add(s);
			}
			// A mod is added only after all its scripts are read. A read past the end throws out
			// of load and keeps the mods added before it.
			mods.add(m);
		}
	}
}
