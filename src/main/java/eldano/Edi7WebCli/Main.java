/*
 * Command-line entry point. It reads client, product and type from the arguments, or, with no
 * arguments, lets the manager find its own configuration, and then runs the manager. Any other
 * argument count prints the usage text and exits.
 */
package eldano.Edi7WebCli;

public class Main {
   public static void main(String[] args) {
        
       String cliente  = "";
       String produto  = "";
       String tipo     = "";
       int i = 0;
       
       Manager manager = new Manager();
       String usage =
       "\nCopyright (c) 2014 - Acme Sistemas\n" +
       "\nuse: java EDI7WebCli -c<cliente> -p<produto> -t<tipo> [-k]\n"    +
       "   -c(Cliente): codigo do cliente\n"                                             +
       "   -p(produto): codigo do produto\n"                                             +
       "   -t(tipo): tipo de cliente (Teste ou Producao)\n"                              +
       "   -k: ignora erro de certidicado SSL.\n"
       ;
       
       //DOIS CONFIGS...
       
       if (args.length >= 3) 
       {
            // Arguments are positional, and substring(2) drops the first two characters without
            // checking the flag letter. So "-cABC" yields "ABC", and the order must be client,
            // product, type.
            cliente = args[i++].substring( 2);
            produto = args[i++].substring( 2);
            tipo    = args[i++].substring( 2);
            
            String servTeste;
            
            // Only exactly four arguments with "-k" last give "S". Three arguments, more than
            // four, or a different fourth argument all give "N".
            if (args.length == 4 && args[i].toString().equalsIgnoreCase("-k")) 
                servTeste = "S";
            else 
                servTeste = "N";
            
            if(!manager.setConfig (cliente, produto, tipo, servTeste))
            {
                System.out.println("Cliente nao encontrado");
                return; //cliente nao existe
            }
            
       } 
       else if (args.length == 0) 
       {
            // A false return ends the program without printing anything.
            if(!manager.setConfig())
                return;
       } 
       else 
       {
          System.out.println(usage);
          return;
       }         
       
       manager.run ();      
   }   
}
