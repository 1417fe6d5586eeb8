/*
 * Stand-in back office (see BackOffice): transfers of cash, defect coins, ten-baht coins and receivables.
 */
package backoffice;

class Transfers {
    static void register(BackOffice office) {
    }
}
