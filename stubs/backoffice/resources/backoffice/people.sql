-- Stand-in back office: the tables of staff, their button rights and branch rights, and their seed rows.
-- The employee table is core's; these are branch staff (PC: department 4, position 10), one at a
-- branch and one in the relief unit (branch "0"), with no rights yet.
INSERT INTO employee (username, password, name, surname, nickname, sex, tel, position, department, branch, birthdate, startdate, image1, image2) VALUES
  ('pcbangna', 'pc123', 'วิชัย', 'ขยันงาน', 'ชัย', 'M', '0833333333', '10', '4', '1', '1995-02-10', '2021-04-01', 'images/pc1s.png', 'images/pc1b.png'),
  ('pcrelief', 'pc456', 'มาลี', 'รักดี', 'ลี', 'F', '0844444444', '10', '4', '0', '1998-11-05', '2022-08-15', 'images/pc2s.png', 'images/pc2b.png');
