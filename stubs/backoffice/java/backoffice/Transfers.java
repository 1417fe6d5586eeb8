/*
 * Stand-in back office (see BackOffice): transfers of cash, ten-baht coins and receivables, the daily machine report
 * and the revenue meters.
 * The revenue tables are Revenue's (revenue.sql); this area reads them and writes their status columns.
 */
package backoffice;

import java.sql.SQLIntegrityConstraintViolationException;

class Transfers {
    static void register(BackOffice office) {
        // Revenues whose cash back is not yet transferred (transfer); a transfer, then each of its revenues marked.
        office.on("cashbacknotransfer.php", form -> office.list("SELECT r.id, r.date, b.branch AS branchname, e.name AS firstname, e.surname,"
                + " r.cashback FROM revenue r JOIN branch b ON b.id = r.branchid LEFT JOIN employee e ON e.id = r.person1"
                + " WHERE r.cashbackstatus = '1' AND r.cashback > 0 ORDER BY r.date, r.id"));
        office.on("transfer_insert.php", form -> office.write("INSERT INTO transfer (date, bank, amount, fee, slipimage1, slipimage2, registerby)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?)", BackOffice.date(form.get("date")), form.get("bank"), form.get("amount"), form.get("fee"),
                office.image(form.get("slipimage1")), office.image(form.get("slipimage2")), form.get("registerby")));
        office.on("updatecashbackstatus.php", form -> office.write("UPDATE revenue SET cashbackstatus = '2', transferid = ? WHERE id = ?",
                form.get("transferid"), form.get("revenueid")));

        // A branch's records whose cash is not yet transferred, with their recorder (branchtransfer); the same two steps.
        office.on("branchcashnotransfer.php", form -> office.list("SELECT s.id, s.date, e.name AS firstname, e.surname, s.cashmachinesale,"
                + " s.itemsale, s.totalcash FROM branchrecordsummarize s LEFT JOIN employee e ON e.id = s.registerby"
                + " WHERE s.branchid = ? AND s.cashstatus = '0' AND s.totalcash > 0 ORDER BY s.date", form.get("branchid")));
        office.on("branchtransfer_insert.php", form -> office.write("INSERT INTO branchtransfer (branchid, date, bank, amount, fee, slipimage1,"
                + " slipimage2, registerby) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", form.get("branchid"), BackOffice.date(form.get("date")),
                form.get("bank"), form.get("amount"), form.get("fee"), office.image(form.get("slipimage1")), office.image(form.get("slipimage2")),
                form.get("registerby")));
        office.on("updatebranchcashstatus.php", form -> office.write("UPDATE branchrecordsummarize SET cashstatus = '1', transferid = ? WHERE id = ?",
                form.get("transferid"), form.get("recordid")));

        // Branch transfers not yet checked, across branches (checkbranchtransfer); checking also marks their records checked.
        office.on("checkbranchtransfer.php", form -> office.list("SELECT t.id, t.date, t.bank, k.name AS bankname, b.branch, t.registerby,"
                + " e.name AS firstname, e.surname, t.amount, t.fee, t.slipimage1, t.slipimage2 FROM branchtransfer t JOIN branch b ON b.id = t.branchid"
                + " LEFT JOIN bank k ON k.id = t.bank LEFT JOIN employee e ON e.id = t.registerby WHERE t.status = '1' ORDER BY t.date, t.id"));
        office.on("checkbranchtransfer_update.php", form -> {
            office.update("UPDATE branchrecordsummarize SET cashstatus = '2' WHERE transferid = ?", form.get("id"));
            return office.write("UPDATE branchtransfer SET checkby = ?, checkdate = CURRENT_DATE, status = '2' WHERE id = ?",
                    form.get("checkby"), form.get("id"));
        });

        // Receivables (expense mode 99) not yet received, with the collection's coin-box opener (accountreceivable).
        office.on("accountreceivable_reader.php", form -> office.list("SELECT x.id, x.paydate, x.payby, t.name AS accountname,"
                + " b.branch AS branchname, e.name AS firstname, e.surname, x.amount + x.vat - x.wht + x.amt AS amount FROM expense x"
                + " JOIN branch b ON b.id = x.branchid LEFT JOIN tradename t ON t.id = x.payto LEFT JOIN revenue r ON r.id = x.revenueid"
                + " LEFT JOIN employee e ON e.id = r.person1 WHERE x.mode = '99' AND x.apstatus = '0' ORDER BY x.paydate, x.id"));
        office.on("accountreceivable_update.php", form -> office.write("UPDATE expense SET apstatus = '1', apdate = CURRENT_DATE WHERE id = ?",
                form.get("id")));

        // Ten-baht coins back not yet handed over (checktencoin), their check, and the revenue's status.
        office.on("tencoinnocheck.php", form -> office.list("SELECT r.id, r.date, r.branchid, b.branch AS branchname, r.person1,"
                + " e.name AS firstname, e.surname, r.coinback FROM revenue r JOIN branch b ON b.id = r.branchid LEFT JOIN employee e ON e.id = r.person1"
                + " WHERE r.coinbackstatus = '1' AND r.coinback > 0 ORDER BY r.date, r.id"));
        office.on("checktencoin_insert.php", form -> {
            try {
                return office.write("INSERT INTO checktencoin (revenueid, revenuedate, branchid, personid, amount, checkdate, recoveramount, registerby)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", form.get("revenueid"), BackOffice.date(form.get("revenuedate")), form.get("branchid"),
                        form.get("personid"), form.get("amount"), BackOffice.date(form.get("checkdate")), form.get("recoveramount"), form.get("registerby"));
            } catch (SQLIntegrityConstraintViolationException e) {
                return BackOffice.status("0", "Already Registered", "0");
            }
        });
        office.on("updatetencoinstatus.php", form -> office.write("UPDATE revenue SET coinbackstatus = '2' WHERE id = ?", form.get("revenueid")));

        // Daily machine report: a branch's record of one day, its machines ("-1" for no previous reading) and its items sold.
        office.on("dailymachinereport_reader.php", form -> office.list("SELECT m.id, m.code, m.type, m.cashcollect,"
                + " COALESCE(CAST(l.previousdate AS VARCHAR), '-1') AS previousmeterdate, CASE WHEN l.previousdate IS NULL THEN -1 ELSE l.previousmeter END"
                + " AS previousmeter, l.meter, l.metersale, l.cashunitsale, l.cashsale, l.item1id, l.item1usage, COALESCE(i1.image1, '0') AS item1image,"
                + " l.item2id, l.item2usage, COALESCE(i2.image1, '0') AS item2image, m.image1, m.image2 FROM branchrecordlist l"
                + " JOIN branchrecordsummarize s ON s.id = l.recordid JOIN machine m ON m.id = l.machineid LEFT JOIN item i1 ON i1.id = l.item1id"
                + " LEFT JOIN item i2 ON i2.id = l.item2id WHERE s.branchid = ? AND s.date = ? ORDER BY m.id",
                form.get("branch"), BackOffice.date(form.get("date"))));
        office.on("dailysaleitem_reader.php", form -> office.list("SELECT t.code AS itemcode, t.description AS itemdescription, i.saleitemunit,"
                + " t.saleprice AS itemsaleprice, i.saleitemcash, t.image1 AS itemimage1 FROM branchrecorditem i"
                + " JOIN branchrecordsummarize s ON s.id = i.recordid JOIN item t ON t.id = i.itemid WHERE s.branchid = ? AND s.date = ? ORDER BY t.code",
                form.get("branch"), BackOffice.date(form.get("date"))));

        // A machine's readings stored with revenue, newest first (editrevenuemeter); sale = (meter - previous) x metervalue.
        office.on("revenuemeter_reader.php", form -> office.list("SELECT l.id, l.revenuedate AS date, l.meter, CASE WHEN l.previousmeter = -1 THEN 0"
                + " ELSE (l.meter - l.previousmeter) * CAST(m.metervalue AS DECIMAL(14, 2)) END AS metersale FROM machinerevenue l"
                + " JOIN machine m ON m.id = l.machineid WHERE l.machineid = ? ORDER BY l.revenuedate DESC, l.id DESC", form.get("machineid")));
    }
}
