/*
 * Stand-in back office (see BackOffice): machines, their photos, the warehouse, and tokens.
 */
package backoffice;

class Machines {
    static final String MACHINE = "SELECT m.id, m.code, m.type, m.cashcollect, COALESCE(CAST(m.startdate AS VARCHAR), '') AS startdate,"
            + " m.image1, m.image2";

    static void register(BackOffice office) {
        office.on("machine_reader.php", form -> office.list(MACHINE + " FROM machine m WHERE m.branch = ? AND m.status = '1' ORDER BY m.id",
                form.get("branch")));
        office.on("machine_idreader.php", form -> office.object(MACHINE + ", m.metervalue, m.unitsale, m.gp, m.gpvattype, m.gpwht,"
                + " m.rent, m.rentvattype, m.rentwht FROM machine m WHERE m.id = ?", form.get("id")));
        office.on("machine_warehouse.php", form -> office.list(MACHINE + ", m.frombranch, m.fromdate, COALESCE(b.branch, '') AS branchname,"
                + " COALESCE(b.description, '') AS branchdescription FROM machine m LEFT JOIN branch b ON CAST(b.id AS VARCHAR) = m.frombranch"
                + " WHERE m.branch = '0' AND m.type <> '0' AND m.status = '1' ORDER BY m.id"));
        office.on("machine_movetowarehouse.php", form -> moved(office.update("UPDATE machine SET branch = '0', frombranch = ?,"
                + " fromdate = CAST(CURRENT_DATE AS VARCHAR) WHERE id = ? AND branch = ?", form.get("branchid"), form.get("machineid"),
                form.get("branchid"))));
        office.on("machine_fromwarehouse.php", form -> moved(office.update("UPDATE machine SET branch = ? WHERE id = ? AND branch = '0'",
                form.get("branch"), form.get("machineid"))));
        office.on("machine_insert.php", form -> office.write("INSERT INTO machine (code, image1, image2, type, branch, startdate, cashcollect,"
                + " service, frombranch, fromdate, metervalue, unitsale, gp, gpvattype, gpwht, rent, rentvattype, rentwht, status, registerby)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                form.get("code"), office.image(form.get("image1")), office.image(form.get("image2")), form.get("type"), form.get("branch"),
                BackOffice.date(form.get("startdate")), form.get("cashcollect"), form.get("service"), form.get("frombranch"), form.get("fromdate"),
                form.get("metervalue"), form.get("unitsale"), form.get("gp"), form.get("gpvattype"), form.get("gpwht"), form.get("rent"),
                form.get("rentvattype"), form.get("rentwht"), form.get("status"), form.get("registerby")));
        office.on("machine_update.php", form -> office.write("UPDATE machine SET code = ?, image1 = ?, image2 = ?, type = ?, branch = ?,"
                + " startdate = ?, cashcollect = ?, service = ?, metervalue = ?, unitsale = ?, gp = ?, gpvattype = ?, gpwht = ?, rent = ?,"
                + " rentvattype = ?, rentwht = ?, status = ?, registerby = ? WHERE id = ?",
                form.get("code"), office.image(form.get("image1")), office.image(form.get("image2")), form.get("type"), form.get("branch"),
                BackOffice.date(form.get("startdate")), form.get("cashcollect"), form.get("service"), form.get("metervalue"),
                form.get("unitsale"), form.get("gp"), form.get("gpvattype"), form.get("gpwht"), form.get("rent"), form.get("rentvattype"),
                form.get("rentwht"), form.get("status"), form.get("registerby"), form.get("id")));

        office.on("gettotaltoken.php", form -> office.object("SELECT CAST(COALESCE(SUM(amount), 0) AS VARCHAR) AS \"sum\" FROM token"
                + " WHERE branch = ?", form.get("branchid")));
        office.on("gettokentype.php", form -> office.object("SELECT COALESCE((SELECT type FROM token WHERE branch = ? ORDER BY id DESC"
                + " LIMIT 1), '0') AS type", form.get("branchid")));
        office.on("token_insert.php", form -> office.write("INSERT INTO token (date, branch, amount, type, registerby) VALUES (?, ?, ?, ?, ?)",
                BackOffice.date(form.get("date")), form.get("branchid"), form.get("amount"), form.get("type"), form.get("registerby")));
        // seetokendetail: every branch with its token total and the type of its latest change.
        office.on("token_reader.php", form -> office.list("SELECT b.branch, b.description,"
                + " (SELECT CAST(COALESCE(SUM(t.amount), 0) AS VARCHAR) FROM token t WHERE t.branch = CAST(b.id AS VARCHAR)) AS \"sum\","
                + " COALESCE((SELECT t.type FROM token t WHERE t.branch = CAST(b.id AS VARCHAR) ORDER BY t.id DESC LIMIT 1), '0') AS type"
                + " FROM branch b WHERE b.status = '1' ORDER BY b.id"));
    }

    /** A move answers as the app reads it: "Cannot write to DB" when no machine was where the move expects it. */
    static String moved(long count) {
        return count > 0 ? BackOffice.status("1", "Success", String.valueOf(count)) : BackOffice.status("0", "Cannot write to DB", "0");
    }
}
