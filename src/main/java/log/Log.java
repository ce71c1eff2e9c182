/*
 * Static console helpers that can't be instantiated; a Throwable goes through printStackTrace to
 * standard error, so its trace can appear out of order with plain text on standard output.
 */
package log;

/**
 * Console log of the application. A Throwable is printed with its stack trace, anything else as
 * its text.
 */
public class Log {

	private Log(){}

	public static void print(Object object){
		if( object instanceof Throwable ){
			((Throwable)object).printStackTrace();
		}else{
			System.out.print(object);
		}
	}

	public static void println(Object object){
		if( object instanceof Throwable ){
			((Throwable)object).printStackTrace();
		}else{
			System.out.println(object);
		}
	}
}
