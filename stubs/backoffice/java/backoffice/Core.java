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

        // readMySQLdata's single values: table and column must name a real column, the id is bound.
        // A missing row or value reads "0", as the app's callers compare the value straight away.
        office.on("readvalue.php", form -> office.object("SELECT COALESCE((SELECT CAST(" + column(office, form) + " AS VARCHAR) FROM "
                + form.get("table") + " WHERE " + key(form.get("table")) + " = ?), '0') AS \"value\"", form.get("id")));
        office.on("updatevalue.php", form -> office.write("UPDATE " + form.get("table") + " SET " + column(office, form) + " = ? WHERE "
                + key(form.get("table")) + " = ?", form.get("value"), form.get("id")));
        office.on("isidexists.php", form -> office.object("SELECT CASE WHEN COUNT(*) > 0 THEN '1' ELSE '0' END AS \"exists\" FROM "
                + table(office, form.get("table")) + " WHERE " + key(form.get("table")) + " = ?", form.get("id")));
    }

    /** The row key that readMySQLdata's id names: the parent's id for the media tables. */
    static String key(String table) {
        return table.equals("repair2") ? "repairid" : table.equals("repairlist2") ? "repairlistid" : "id";
    }

    static String table(BackOffice office, String table) throws Exception {
        if (office.rows("SELECT 1 FROM information_schema.tables WHERE table_schema = 'public' AND table_name = ?", table).isEmpty()) {
            throw new IllegalArgumentException("no table " + table);
        }
        return table;
    }

    static String column(BackOffice office, Map<String, String> form) throws Exception {
        if (office.rows("SELECT 1 FROM information_schema.columns WHERE table_schema = 'public' AND table_name = ? AND column_name = ?",
                table(office, form.get("table")), form.get("column")).isEmpty()) {
            throw new IllegalArgumentException("no column " + form.get("column"));
        }
        return form.get("column");
    }
}
