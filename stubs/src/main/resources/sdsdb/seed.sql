-- The server roles of the SDS database, made once with the database (schema.sql adds the tables).
-- The user groups that DBLogin knows: a user logs in as a server role that belongs to one of them.
CREATE ROLE "Service Engineer";
CREATE ROLE "Administrator";
CREATE ROLE "Scientist";
CREATE ROLE "Operator";
-- One user of each group; each password is the user name.
CREATE ROLE engineer LOGIN PASSWORD 'engineer' IN ROLE "Service Engineer";
CREATE ROLE sdsadmin LOGIN PASSWORD 'sdsadmin' IN ROLE "Administrator";
CREATE ROLE scientist LOGIN PASSWORD 'scientist' IN ROLE "Scientist";
CREATE ROLE operator LOGIN PASSWORD 'operator' IN ROLE "Operator";
