/*
 * Stand-in back office (see BackOffice): suppliers, trade names, bank accounts and the main stock.
 */
package backoffice;

class Stock {
    static void register(BackOffice office) {
    }
}
