-- The SDS database, as the stand-in of com.nortaro.sdsdb (stubs/) uses it; run in database sds.
-- The user groups that DBLogin knows: a user logs in as a server role that belongs to one of them.
CREATE ROLE "Service Engineer";
CREATE ROLE "Administrator";
CREATE ROLE "Scientist";
CREATE ROLE "Operator";

-- The documents saved from the program, whole in their file format, keyed by barcode and run time.
CREATE TABLE sds_document (
	barcode text NOT NULL,
	runtime timestamp,
	comment text,
	owner text NOT NULL DEFAULT current_user,
	saved timestamp NOT NULL DEFAULT now(),
	session_id text NOT NULL DEFAULT '',
	document bytea NOT NULL,
	UNIQUE NULLS NOT DISTINCT (barcode, runtime)
);
GRANT SELECT, INSERT, UPDATE ON sds_document TO "Service Engineer", "Administrator", "Scientist", "Operator";

-- The studies that analysis results are added to, each of one analysis type (1 AD, 5 RQ).
CREATE TABLE IF NOT EXISTS sds_study (
	name text PRIMARY KEY,
	creator text,
	description text,
	analysis_type int NOT NULL
);
GRANT SELECT, INSERT ON sds_study TO "Service Engineer", "Administrator", "Scientist", "Operator";
