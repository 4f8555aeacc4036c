/*
 * Works out once where the application is installed and derives its working directories from that
 * location. The single instance is built when the class loads. The constructor first finds the
 * directory holding the running code (binPath), then takes its parent as basePath, and then builds
 * the cfg directory under it, creating it if needed. The remaining path getters append fixed names
 * to basePath, so all of them rest on that first lookup.
 */
package eldano.configuracao;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;

public class PathManager {
	private final String basePath;
	private final String binPath;
	private final String configPath;
        /**
         * Because this is built eagerly at class load, the cfg directory already exists by the
         * time getInstance returns.
         */
        private static final PathManager pathManager = new PathManager();
        
	/**
	 * The order matters: findBasePath reads binPath and findConfigPath reads basePath, so swapping
	 * these assignments would leave them working on null.
	 */
	private PathManager () {
            binPath = this.findBinPath();	
            this.basePath = this.findBasePath();
            this.configPath = this.findConfigPath();            
	}
        
        public static PathManager getInstance() {
            return pathManager;
        }
	
	public String findBinPath() {
		// Locates this class's own .class resource, e.g.
		// "/eldano/configuracao/PathManager.class", to find where the code runs from.
		final String clazz = "/".concat(this.getClass().getName().replace('.', '/')).concat(".class");
		final URL resource = getClass().getResource(clazz);
                String path;
                try {
                    // The URL path escapes characters such as spaces (%20), so it is decoded
                    // before use as a file path. A '+' is a plain character there, not a space.
                    path = URLDecoder.decode(resource.getPath().replace("+", "%2B"), "utf-8");
                } catch(UnsupportedEncodingException ex) {
                    path = "";
                }                
                // remove prefixo 'file:' ou 'file:/'
                // em linux retorna 'file:'
                // em windows retorna 'file:/'
                int firstSlashIndex = path.indexOf('/');
                // On Windows the path looks like '/C:/...', so the slash before the drive letter
                // is skipped as well.
                if(isWindows()) {
                    firstSlashIndex++;
                }                
                path = path.substring(firstSlashIndex);
		// classe dentro de um jar?
		final int jarIndex = path.indexOf(".jar!");
		// Directory example: '/proj/target/classes/eldano/configuracao/PathManager.class' is cut
		// at the class name to '/proj/target/classes', and the trailing classes segment then
		// reduces it to '/proj/target'.
		if (jarIndex < 0) {
			// não
			path = path.substring(0, path.indexOf(clazz));
			if (path.endsWith("/classes")) {
				path = path.substring(0, path.lastIndexOf("/classes"));
			}
		}
		else {
			// sim
			path = path.substring(0, jarIndex);
			final int lastSlashIndex = path.lastIndexOf('/');
			path = path.substring(0, lastSlashIndex);
		}
                // Until this point the path uses '/'. On Windows it is switched to backslashes so
                // that the File.separator search in findBasePath finds the last segment.
                if(isWindows()) {
                    path = path.replace('/', File.separatorChar);
                }
		return path;
	}
        
        private boolean isWindows() {
            // Case-insensitive check for 'win' anywhere in the os.name property.
            return System.getProperty("os.name").toLowerCase().contains("win");
        }
        
        private String findConfigPath() {
            final String path = basePath.concat(File.separator).concat("cfg");
            final File file = new File(path);
            if(!file.exists()) {
                // mkdir creates only this single level, the cfg directory inside basePath.
                file.mkdir();
            }
            return path;
        }
	
	/**
	 * Drops the last segment of binPath: '/opt/app/bin' gives '/opt/app'.
	 */
	public String findBasePath() {
		final int lastIndexSeparator = this.binPath.lastIndexOf(File.separator);
		return this.binPath.substring(0, lastIndexSeparator);
	}
        
        public String getBasePath() {
                return this.basePath;
        }

        public String getBinPath() {
                return this.binPath;
        }
	
	public String getConfigPath() {
		return this.configPath;
	}
        
        public String getBatchPath() {
            return this.basePath + File.separator + "batch";
        }
	
	/**
	 * Example: client 'c1', product 'p1' and type 't1' give basePath/c1-p1-t1/recepcao. The
	 * enviados and enviar paths below share the same per-client folder.
	 */
	public String getHintRecepcaoPath(String client, String produto, String tipo) {
		return this.basePath + File.separator + client + "-" + produto + "-" + tipo + File.separator + "recepcao";
	}
        
	public String getHintEnviadosPath(String client, String produto, String tipo) {
		return this.basePath + File.separator + client + "-" + produto + "-" + tipo + File.separator + "enviados";
	}
        
	public String getHintTransmissaoPath(String client, String produto, String tipo) {
		// The path ends in a '*' segment, so it is a wildcard pattern rather than a single
		// directory.
		return this.basePath + File.separator + client + "-" + produto + "-" + tipo + File.separator + "enviar" + File.separator + "*";
	}
        
        public String getHintUploadPath() {
            return basePath.concat(File.separator).concat("up");
        }
        
        public String getHintFileUploadPath() {
            // Points to the file lista.xml inside the same up directory that getHintUploadPath
            // returns.
            return basePath.concat(File.separator).concat("up").concat(File.separator).concat("lista.xml");
        }
        
        public String getHintSignedPath() {
            return basePath.concat(File.separator).concat("signed");
        }        
}
