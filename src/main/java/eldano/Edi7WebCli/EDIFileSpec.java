/*
 * Holds the state of one file transfer between client and server. It keeps the file's names at
 * each stage (original, transient, renamed, local destination and final directory), its mode, the
 * operation and a string of exception flags. It also keeps the size, offsets and header size that
 * the server protocol uses. It is a plain mutable holder with no logic: values go in through the
 * full constructor or the setters and come back through matching getters. The copy constructor
 * lets a caller take an independent snapshot before changing either object.
 */
package eldano.Edi7WebCli;

public class EDIFileSpec {
    
    private String name;              //posix name (without path) 
    private String tmpname;           //transient name
    private String newname;           //new name after up/dwn 
    private String dstname;           //local destination name (posix name with path)
    private String dstdir;            //final destination
    private String mode;             //current file mode
    private String opr;              //operation (download / upload)
    private String xp;         //local exception flags
    
    // server protocol fields
    long size;     //srv->cli
    long cliOffset; //receiver offset
    long srvOffset; //sender offset
    int hdrSize;    //header size
    

    /**
     * Leaves every String null and size, both offsets and hdrSize at zero until setters fill them.
     */
    public EDIFileSpec() {};
            
    /**
     * Stores each argument exactly as given, with no checks, so nulls and negative sizes or
     * offsets are kept as they are.
     */
    public EDIFileSpec(String name, String tmpname, String newname, 
            String dstname,
            String dstdir,
            String mode, 
            String opr,
            String xp, 
            long size,
            long cliOffset,
            long srvOffset,
            int hdrSize) {
        this.name = name;
        this.tmpname = tmpname;
        this.newname = newname;
        this.dstname = dstname;
        this.dstdir = dstdir;
        this.mode = mode;
        this.opr = opr;
        this.xp = xp;
        this.size = size;
        this.cliOffset = cliOffset;
        this.srvOffset = srvOffset;
        this.hdrSize = hdrSize;
    }
    
    /**
     * Copies field by field through the source's getters. The Strings are shared but immutable, so
     * later setter calls on either object leave the other unchanged. Passing null throws
     * NullPointerException on the first getter call.
     */
    public EDIFileSpec(EDIFileSpec edifile) {
        
        name = edifile.getName();              
        tmpname = edifile.getTmpname();           
        newname = edifile.getNewname();           
        dstname = edifile.getDstname();           
        dstdir = edifile.getDstdir();            
        mode = edifile.getMode();             
        opr = edifile.getOpr();              
        xp = edifile.getXFlag();         
        size = edifile.getSize();    
        cliOffset = edifile.getCliOffset();
        srvOffset = edifile.getSrvOffset();
        hdrSize = edifile.getHdrSize(); 
    }

    /**
     * The exception flags live in field xp but are exposed under the XFlag accessor names; the
     * copy constructor reads them through getXFlag.
     */
    public void setXFlag(String xp) {
        this.xp = xp;
    }
    
    public String getXFlag() {
        return xp;
    }

    public void setHdrSize(int hdrSize) {
        this.hdrSize = hdrSize;
    }

    public int getHdrSize() {
        return hdrSize;
    }

    public void setDstname(String dstname) {
        this.dstname = dstname;
    }

    public String getDstname() {
        return dstname;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }

    public void setCliOffset(long cliOffset) {
        this.cliOffset = cliOffset;
    }

    public long getCliOffset() {
        return cliOffset;
    }

    public void setSrvOffset(long srvOffset) {
        this.srvOffset = srvOffset;
    }

    public long getSrvOffset() {
        return srvOffset;
    }

    
    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setTmpname(String tmpname) {
        this.tmpname = tmpname;
    }

    public String getTmpname() {
        return tmpname;
    }

   
    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getMode() {
        return mode;
    }

    public void setDstdir(String dstdir) {
        this.dstdir = dstdir;
    }

    public String getDstdir() {
        return dstdir;
    }
    
    
    public void setNewname(String newname) {
        this.newname = newname;
    }

    public String getNewname() {
        return newname;
    }

    public void setOpr(String opr) {
        this.opr = opr;
    }

    public String getOpr() {
        return opr;
    }

   
}
