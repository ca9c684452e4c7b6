-- Stand-in Force server (stubs/): schema and sample rows that ForceServer loads into H2 at start.
-- One district, two police stations, two bandobasts at Anand Town; bandobast 1 has one range with
-- two areas, each with a subarea and its points.
CREATE TABLE force (force_id VARCHAR PRIMARY KEY, force_name VARCHAR, force_designation VARCHAR,
    force_mobile_number VARCHAR, force_plstn VARCHAR, district VARCHAR, type VARCHAR);
CREATE TABLE police_station (police_station VARCHAR, district VARCHAR);
CREATE TABLE bandobast (bandobast_id VARCHAR PRIMARY KEY, bando_name VARCHAR, police_station VARCHAR,
    bandobast_date VARCHAR, district VARCHAR, bandobast_status VARCHAR);
CREATE TABLE unit (id VARCHAR PRIMARY KEY, type VARCHAR, name VARCHAR, parent_id VARCHAR,
    bandobast_id VARCHAR, latitude VARCHAR, longitude VARCHAR, contactno VARCHAR);
CREATE TABLE job (job_id VARCHAR PRIMARY KEY, bandobast_id VARCHAR, force_id VARCHAR, unit_id VARCHAR,
    instruction VARCHAR);
CREATE TABLE attendance (id INT AUTO_INCREMENT PRIMARY KEY, bandobast_id VARCHAR, force_id VARCHAR,
    point_id VARCHAR, status VARCHAR, status_info VARCHAR, time TIMESTAMP);
CREATE TABLE otp (id INT AUTO_INCREMENT PRIMARY KEY, mobile VARCHAR, otp VARCHAR);

INSERT INTO police_station VALUES ('Anand Town', 'Anand'), ('Vidyanagar', 'Anand');

INSERT INTO bandobast VALUES
    ('1', 'Navratri 2026', 'Anand Town', '2026-10-02', 'Anand', 'Active'),
    ('2', 'Uttarayan 2027', 'Anand Town', '2027-01-14', 'Anand', 'Planned');

INSERT INTO unit VALUES
    ('1', 'range', 'Range 1', '', '1', '', '', '9825000001'),
    ('2', 'area', 'Area North', '1', '1', '', '', '9825000002'),
    ('3', 'area', 'Area South', '1', '1', '', '', '-'),
    ('4', 'subarea', 'Subarea Station Road', '2', '1', '', '', ''),
    ('5', 'subarea', 'Subarea Market', '3', '1', '', '', '9825000005'),
    ('6', 'point', 'Town Hall Gate', '4', '1', '22.5645', '72.9289', '-'),
    ('7', 'point', 'Bus Stand', '4', '1', '', '', '9825000007'),
    ('8', 'point', 'Railway Station', '5', '1', '22.5586', '72.9613', ''),
    ('9', 'point', 'Market Chowk', '5', '1', '', '', '9825000009'),
    ('10', 'point', 'Garba Ground', '5', '1', '22.5520', '72.9500', '-');

INSERT INTO force VALUES
    ('1', 'Ramesh Patel', 'PI', '9800000001', 'Anand Town', 'Anand', 'Police'),
    ('2', 'Suresh Shah', 'PSI', '9800000002', 'Anand Town', 'Anand', 'Police'),
    ('3', 'Mahesh Desai', 'PSI', '9800000003', 'Vidyanagar', 'Anand', 'Police'),
    ('4', 'Kiran Joshi', 'ASI', '9800000004', 'Anand Town', 'Anand', 'Police'),
    ('5', 'Nilesh Parmar', 'ASI', '9800000005', 'Vidyanagar', 'Anand', 'Police'),
    ('6', 'Amit Chauhan', 'HC', '9800000006', 'Anand Town', 'Anand', 'Police'),
    ('7', 'Vijay Solanki', 'PC', '9800000007', 'Anand Town', 'Anand', 'Police'),
    ('8', 'Hitesh Rathod', 'PC', '9800000008', 'Vidyanagar', 'Anand', 'Police'),
    ('9', 'Jayesh Makwana', 'LR', '-', 'Anand Town', 'Anand', 'Police'),
    ('10', 'Dinesh Vaghela', 'PC', '9800000010', 'Vidyanagar', 'Anand', 'Police'),
    ('11', 'Pravin Thakor', 'HG', '9800000011', 'Anand Town', 'Anand', 'Home Guard'),
    ('12', 'Control Room', 'admin', '9800000012', 'Anand Town', 'Anand', 'Police');

INSERT INTO job VALUES
    ('1', '1', '1', '1', 'Keep the range wireless on channel 4'),
    ('2', '1', '2', '2', '-'),
    ('3', '1', '3', '3', 'Check the area every two hours'),
    ('4', '1', '4', '4', ''),
    ('5', '1', '5', '5', 'Report crowd size at 21:00'),
    ('6', '1', '6', '6', 'Frisk at the gate'),
    ('7', '1', '7', '6', '-'),
    ('8', '1', '8', '7', 'Keep the bus lane clear'),
    ('9', '1', '9', '8', '-'),
    ('10', '1', '10', '9', 'Watch the parking'),
    ('11', '1', '11', '10', '-'),
    ('12', '1', '1', '6', 'Visit the gate at opening time');
