/*
 * Stand-in back office (see BackOffice): the start, the login and the employee's own account.
 */
package backoffice;

import java.util.List;
import java.util.Map;

class Core {
    static void register(BackOffice office) {
        office.on("getversion.php", form -> office.object("SELECT ver FROM version"));
        office.on("login.php", form -> {
            List<Map<String, String>> rows = office.rows("SELECT id FROM employee WHERE username = ? AND password = ? AND status = '1'",
                    form.get("username"), form.get("password"));
            return rows.isEmpty() ? BackOffice.status("0", "Wrong Username or Password", "0")
                    : BackOffice.status("1", "Success", rows.get(0).get("id"));
        });
        office.on("getemployeebuttonright.php", form -> office.list("SELECT buttonright FROM employee WHERE id = ?", form.get("id")));
    }
}
