/*
 * Gives each client id one cached logger that writes to its own daily rolling file under the log
 * directory of the base path. getInstance creates the Log the first time an id is seen and returns
 * that same object afterwards. info and error pass messages straight to its logger.
 */
package eldano.Edi7WebCli;

import java.io.File;
import java.util.HashMap;

import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

import eldano.configuracao.PathManager;

public class Log {
    
    private Logger log;
    private static HashMap<String, Log> instances = null;
    
    public static Log getInstance(String clientId) {
        
        if(instances == null) instances = new HashMap<String, Log>();
        
        if(instances.get(clientId) == null) instances.put(clientId, new Log(clientId));
                
        return instances.get(clientId);   
    }
    
    private Log(String ClientId) {
        
        // Logger
        // One logger per client, so each client's messages go only to its own file.
        this.log = Logger.getLogger(Log.class.getName() + "." + ClientId);

        String dirCurrent = PathManager.getInstance().findBasePath();
        // Example: base path /app and client C1 give /app/log/C1.log.
        String path = dirCurrent.concat(File.separator) + "log".concat(File.separator) + ClientId + ".log";
        String pattern = "[%d{ISO8601}] %p - %m%n";

        DailyRollingFileAppender fileAppender = new DailyRollingFileAppender();
        fileAppender.setAppend(true);
        fileAppender.setName("FileAppenderLog");
        fileAppender.setFile(path);

        PatternLayout patternLayout = new PatternLayout();
        patternLayout.setConversionPattern(pattern);

        fileAppender.setLayout(patternLayout);
        // At each change of day, the current file is renamed with a dot and the date appended, and
        // a new file is started.
        fileAppender.setDatePattern("'.'yyyy-MM-dd");
        // activateOptions must follow the setters, because it opens the file with the settings
        // given above.
        fileAppender.activateOptions();

        this.log.addAppender(fileAppender);
        Logger.getRootLogger();
    }
    
    public void info(String msg) {
        this.log.info(msg);
    }
    
    public void error(String msg) {
        this.log.error(msg);
    }
    
}
