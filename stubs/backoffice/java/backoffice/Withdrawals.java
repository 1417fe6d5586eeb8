/*
 * Stand-in back office (see BackOffice): branch stock, withdrawals and returns.
 */
package backoffice;

class Withdrawals {
    static void register(BackOffice office) {
    }
}
